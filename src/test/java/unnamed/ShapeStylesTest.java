/*
 * Opens a deck with a text box and a table in the Presentation activity and applies styles through
 * options-menu ids and SelectionManager.dispatch events. It then checks the runs, the shape
 * fields, the table geometry and rendered bitmaps before and after undo and redo. Text tests pick
 * a character range with selectText, which taps into the box and sets a TextSelection on the
 * resulting CellNode. Table tests build a whole-table TableSelection directly and hand it to the
 * session. Undo and redo counts follow the number of edits made, one per style id in the text
 * test.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeStylesTest {
    /**
     * Five text style ids, applied in this order; assertStyled checks one run field, or a pair of
     * fields, for each of them.
     */
    private static final int[] TEXT_STYLES = {R.id.ppt_text_fill, R.id.ppt_text_outline, R.id.ppt_outline_width, R.id.ppt_text_shadow, R.id.ppt_text_glow};
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private PresentationDocument doc;
    private GroupShape box;
    private TableGrid table;

    @Before
    public void setUp() throws Exception {
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        File deck = DeckWriter.write(new File(folder.getRoot(), "styles.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 300000, 5000000, 800000, "FFF2CC", "") + DeckWriter.TABLE);
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        doc = editor.getSlideList().getDocument();
        box = doc.getSlide(0).getShapes().get(0);
        table = (TableGrid) doc.getSlide(0).getShapes().get(1);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    private void tap(int emuX, int emuY) {
        PresentationTest.tap(view, emuX, emuY);
    }

    /**
     * Varargs, so one call can chain several menu actions, each of which must be handled.
     */
    private void menu(int... ids) {
        for (int id : ids) {
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(id)));
        }
    }

    private void undo(int times) {
        for (int i = 0; i < times; i++) {
            menu(R.id.ppt_undo);
        }
    }

    private void redo(int times) {
        for (int i = 0; i < times; i++) {
            menu(R.id.ppt_redo);
        }
    }

    /** Taps the box's text and selects the characters from start up to end. */
    private CellNode selectText(int start, int end) {
        tap(1000000, 600000);
        CellNode cell = (CellNode) editor.getActiveContext();
        // Traced: selectText(2, 4) on "Hello box" styles the middle run "llo" and gives range
        // indexes 2 to 5, so end names the last selected character.
        cell.setSelection(new TextSelection(box.getTextBody().getPosition(start), box.getTextBody().getPosition(end)));
        return cell;
    }

    /** Selects the table as a whole, as the session makes its selection (a tap by its top-left corner). */
    private TableSelection selectTable() {
        // Clears the current selection before the new table selection is made.
        editor.select((ActionContext) null);
        TableSelection selection = new TableSelection(editor.getSelectionManager(), new Layer(), table);
        selection.addDefaultChild();
        editor.select(selection);
        return selection;
    }

    private List<TextParagraph> runs() {
        // The runs of the first paragraph of the box's text.
        return box.getTextBody().getParagraphs().get(0).getRuns();
    }

    private Bitmap picture() {
        // Renders slide 0 straight from the document to a bitmap, so that two renders can be
        // compared with sameAs.
        return new SlideRenderer().render(doc, doc.getSlide(0), 914, false);
    }

    private static int[] rect(GroupShape shape) {
        return new int[] {shape.x, shape.y, shape.width, shape.height};
    }

    private void assertStyled(TextParagraph run, boolean styled) {
        // A styled run carries each StyleMenu value; an unstyled one has null colours and styles
        // and a line width of 0.
        assertEquals(styled ? Integer.valueOf(StyleMenu.FILL_COLOR) : null, run.color);
        assertEquals(styled, run.fillStyle != null);
        assertEquals(styled ? Integer.valueOf(StyleMenu.OUTLINE_COLOR) : null, run.lineStyle == null ? null : ((LineStyle) run.lineStyle).color);
        assertEquals(styled ? StyleMenu.OUTLINE_WIDTH : 0, run.lineWidth);
        assertEquals(styled, run.shadowStyle != null);
        assertEquals(styled ? Integer.valueOf(StyleMenu.GLOW_COLOR) : null, run.effectStyle == null ? null : ((EffectStyle) run.effectStyle).color);
    }

    @Test
    public void textStylesFromTheMenuGoOnExactlyTheSelectedRunsAndAreDrawnUndoneAndRedone() {
        Bitmap before = picture();
        selectText(2, 4);
        menu(TEXT_STYLES);
        // The range splits the single run into three parts: before, selected and after.
        assertEquals(3, runs().size());
        assertEquals("He", runs().get(0).getText());
        assertEquals("llo", runs().get(1).getText());
        assertEquals(" box", runs().get(2).getText());
        assertStyled(runs().get(0), false);
        assertStyled(runs().get(1), true);
        assertStyled(runs().get(2), false);
        // Styling keeps the run's own bold, which the whole run still has after the undo.
        assertTrue(runs().get(1).bold);
        // The render differs, so the styles are drawn.
        assertFalse(before.sameAs(picture()));
        // The selection still covers the styled run.
        assertArrayEquals(new int[] {2, 5}, ((CellNode) editor.getActiveContext()).getRangeIndexes());

        // One undo per style id brings back the single run and an identical render.
        undo(TEXT_STYLES.length);
        assertEquals(1, runs().size());
        assertEquals("Hello box", runs().get(0).getText());
        assertStyled(runs().get(0), false);
        assertTrue(runs().get(0).bold);
        assertTrue(before.sameAs(picture()));

        // Redo splits the text again and restyles only the middle run.
        redo(TEXT_STYLES.length);
        assertEquals("llo", runs().get(1).getText());
        assertStyled(runs().get(1), true);
        assertStyled(runs().get(2), false);
    }

    @Test
    public void aFillAtACaretFillsAllTheTextAndResetFormatClearsOnlyTheRange() {
        tap(1000000, 600000);
        // With only a caret, the fill goes on the whole text, which stays a single run.
        menu(R.id.ppt_text_fill);
        assertEquals(1, runs().size());
        assertEquals(Integer.valueOf(StyleMenu.FILL_COLOR), runs().get(0).color);

        selectText(0, 4);
        // Reset on characters 0 to 4 splits "Hello" off and clears its colour, its bold and its
        // size to 0. The rest, " box", keeps its fill, its bold and its size of 2400.
        menu(R.id.ppt_reset_format);
        assertEquals("Hello", runs().get(0).getText());
        assertNull(runs().get(0).color);
        assertFalse(runs().get(0).bold);
        assertEquals(0, runs().get(0).size);
        assertEquals(" box", runs().get(1).getText());
        assertEquals(Integer.valueOf(StyleMenu.FILL_COLOR), runs().get(1).color);
        assertTrue(runs().get(1).bold);
        assertEquals(2400, runs().get(1).size);
        // The selection collapses to the range's start.
        assertArrayEquals(new int[] {0, 0}, ((CellNode) editor.getActiveContext()).getRangeIndexes());

        // The first undo reverses the reset and leaves one filled bold run; the second undo
        // removes the fill.
        undo(1);
        assertEquals(1, runs().size());
        assertEquals(Integer.valueOf(StyleMenu.FILL_COLOR), runs().get(0).color);
        assertTrue(runs().get(0).bold);
        undo(1);
        assertNull(runs().get(0).color);
    }

    @Test
    public void resetFormatAtACaretAndItsUndoLeaveTheCaretAfterTheLastCharacter() {
        tap(1000000, 600000);
        ((CellNode) editor.getActiveContext()).placeCaret(9);
        menu(R.id.ppt_reset_format, R.id.ppt_undo);
        assertArrayEquals(new int[] {9, 9}, ((CellNode) editor.getActiveContext()).getRangeIndexes());
    }

    @Test
    public void theTextAnchorAndTheDefaultStyleOfTheSelectedShapeAndUndo() {
        tap(1000000, 600000);
        int[] look = {box.fillColor, box.lineColor, box.lineWidth};
        // The anchor set to middle, then the default style: two undo steps.
        menu(R.id.ppt_text_middle, R.id.ppt_default_style);
        assertEquals("ctr", box.getTextBody().anchor);
        assertEquals(Integer.valueOf(StyleCommand.COLORS[1]), box.fillColor);
        // The outline is the fill colour COLORS[1] blended a quarter of the way toward black.
        assertEquals(Integer.valueOf(StyleCommand.blend(StyleCommand.COLORS[1], Color.BLACK, 0.25f)), box.lineColor);
        assertEquals(StyleMenu.OUTLINE_WIDTH, box.lineWidth);
        undo(2);
        assertEquals("t", box.getTextBody().anchor);
        assertArrayEquals(look, new int[] {box.fillColor, box.lineColor, box.lineWidth});
    }

    @Test
    public void undoingACellsSecondTextAnchorPutsBackTheCellsOwnFormat() {
        // Taps the table cell in the second row and second column, which sets a TableSelection
        // whose cell editor holds the text.
        tap(4500000, 2750000);
        CellNode cell = ((TableSelection) editor.getActiveContext()).getCellEditor();
        // After two middle anchors and one undo, the first anchor remains with the flag set to
        // FALSE; the next undo restores anchor t and a null flag.
        menu(R.id.ppt_text_middle, R.id.ppt_text_middle, R.id.ppt_undo);
        assertEquals("ctr", cell.getBody().anchor);
        assertEquals(Boolean.FALSE, cell.getBody().getProps().getFlag());
        menu(R.id.ppt_undo);
        assertEquals("t", cell.getBody().anchor);
        assertNull(cell.getBody().getProps().getFlag());
    }

    @Test
    public void aSelectedTableMovesToAPointAndResizesFromItsCornerHandlesInScreenUnits() {
        selectTable();
        int[] start = rect(table);
        // EMU per pixel, the inverse of the view scale, for converting the handle drags.
        float emuPerPixel = 1 / view.placement()[0];
        // Moves the top-left corner to the point, and the 6000000x1000000 size stays.
        SelectionManager.dispatch(new ShapeMoveEvent(new Point(2000000, 2500000)));
        assertArrayEquals(new int[] {2000000, 2500000, 6000000, 1000000}, rect(table));
        // The top right handle dragged 10 px right and 5 px down: the bottom and the left stay.
        SelectionManager.dispatch(new ResizeEvent(10, 5));
        // Truncated to whole EMU, hence the small slack in the checks below.
        int dx = (int) (10 * emuPerPixel);
        int dy = (int) (5 * emuPerPixel);
        assertEquals(2000000, table.x, 0);
        assertEquals(2500000 + dy, table.y, 1);
        assertEquals(6000000 + dx, table.width, 2);
        // The bottom edge, 2500000 + 1000000, stays in place.
        assertEquals(3500000, table.y + table.height, 2);
        // The bottom left handle dragged 10 px right and 5 px down: the top and the right stay.
        int top = table.y;
        int right = table.x + table.width;
        // The top and right are read first, since the previous resize moved the top.
        SelectionManager.dispatch(new BottomLeftResizeEvent(10, 5));
        assertEquals(2000000 + dx, table.x, 1);
        assertEquals(top, table.y);
        assertEquals(right, table.x + table.width, 2);
        assertEquals(3500000 + dy, table.y + table.height, 2);
        // Sets the size straight from pixels and rescales the columns to the new width.
        SelectionManager.dispatch(new SizeEvent(100, 50));
        assertEquals((int) (100 * emuPerPixel), table.width, 2);
        assertEquals((int) (50 * emuPerPixel), table.height, 2);
        assertEquals(table.width, (int) table.getColumnWidths().get(0) + table.getColumnWidths().get(1), 2);

        // Undoing back to the start also restores the two original 3000000 EMU columns.
        undo(6);
        assertArrayEquals(start, rect(table));
        assertArrayEquals(new Integer[] {3000000, 3000000}, table.getColumnWidths().toArray(new Integer[0]));
    }

    @Test
    public void aTextBoxAPictureAndAShapeGoOnTheSlideAndTheStyleOnTheSelectedShapeWithUndo() {
        selectTable();
        List<GroupShape> shapes = doc.getSlide(0).getShapes();
        // Inserts a new empty text box half the slide wide, centred horizontally.
        menu(R.id.ppt_insert_text_box);
        GroupShape text = shapes.get(2);
        assertEquals("", text.getTextBody().getText());
        assertEquals(doc.slideWidth / 2, text.width);
        assertEquals(doc.slideWidth / 2, text.x + text.width / 2, 1);

        // A 40x20 PNG is inserted at 9525 EMU per pixel, the 96 dpi size, and centred on the
        // slide.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        SelectionManager.dispatch(new ImageInsertEvent(png.toByteArray(), 0, 0));
        PictureShape picture = (PictureShape) shapes.get(3);
        assertArrayEquals(new int[] {(doc.slideWidth - 40 * 9525) / 2, (doc.slideHeight - 20 * 9525) / 2, 40 * 9525, 20 * 9525}, rect(picture));

        // The ellipse keeps the given rectangle and colours.
        SelectionManager.dispatch(new ShapeCreateEvent("ellipse", 100000, 200000, 500000, 400000, 0xFF00FF00, 0xFF000000, null));
        GroupShape ellipse = shapes.get(4);
        assertEquals("ellipse", ellipse.geometry);
        assertArrayEquals(new int[] {100000, 200000, 500000, 400000}, rect(ellipse));
        assertEquals(Integer.valueOf(0xFF00FF00), ellipse.fillColor);
        // Each inserted shape gets an id above 4.
        assertTrue(ellipse.id > 4 && picture.id > 4 && text.id > 4);

        // The table is still the selection after the inserts, so the shape style fills it with
        // COLORS[2].
        menu(R.id.ppt_shape_style);
        assertEquals(Integer.valueOf(StyleCommand.COLORS[2]), table.fillColor);

        // Four undos remove the style and the three inserted shapes.
        undo(4);
        assertEquals(2, shapes.size());
        assertNull(table.fillColor);
    }
}
