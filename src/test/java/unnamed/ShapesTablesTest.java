/*
 * Opens a deck holding a text box, a 2x2 table at 1000000,2000000 with 3000000 EMU columns and
 * 500000 EMU rows, and a picture, then edits them through menu ids and SelectionManager.dispatch
 * events. Most tests check exact EMU rectangles and run or cell text, then undo through the menu
 * or editor.getHistory() to confirm the start state returns. Several also write the deck with
 * PresentationWriter and read it back with PresentationReader, or read the slide XML from the zip,
 * to check that the edit survives a save. Taps go through PresentationTest.tap in slide
 * coordinates and choose the target: the box, a table cell or the picture.
 */
package unnamed;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.Arrays;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapesTablesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private GroupShape box;
    private TableGrid table;

    @Before
    public void setUp() throws Exception {
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        File deck = DeckWriter.write(new File(folder.getRoot(), "shapes.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 300000, 5000000, 800000, "FFF2CC", "") + DeckWriter.TABLE + DeckWriter.PICTURE);
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        // Shapes are in deck order: box, table, picture.
        SlidePart slide = activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0);
        box = slide.getShapes().get(0);
        table = (TableGrid) slide.getShapes().get(1);
    }

    private void tap(int emuX, int emuY) {
        PresentationTest.tap(view, emuX, emuY);
    }

    private void menu(int id) {
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(id)));
    }

    private TableCell cell(int row, int column) {
        // The table's children are rows, and each row's children are its cells.
        return (TableCell) table.getChildren().get(row).getChildren().get(column);
    }

    private static String text(GroupShape cell) {
        // Returns an empty string for a cell with no paragraphs.
        return cell.textBody.getParagraphs().isEmpty() ? "" : cell.textBody.getParagraphs().get(0).getText();
    }

    private int[] rect(GroupShape shape) {
        return new int[] {shape.x, shape.y, shape.width, shape.height};
    }

    @Test
    public void rowsInsertAndDeleteFromTheMenuAndUndo() {
        // Taps row 1, column 0 (Apples); the new row goes after it at y 3000000, which is 2000000
        // plus two 500000 rows.
        tap(1500000, 2750000);
        menu(R.id.ppt_row_insert);
        assertEquals(3, table.getChildren().size());
        assertEquals("Apples", text(cell(1, 0)));
        assertEquals("", text(cell(2, 0)));
        assertArrayEquals(new int[] {1000000, 3000000, 3000000, 500000}, rect(cell(2, 0)));
        // The height grows by one row, from 1000000 to 1500000.
        assertEquals(1500000, table.height);
        menu(R.id.ppt_undo);
        assertEquals(2, table.getChildren().size());
        assertEquals(1000000, table.height);
        // Redo brings the third row back for the delete below.
        menu(R.id.ppt_redo);
        assertEquals(3, table.getChildren().size());

        // Row 0 is deleted, so Apples moves up to y 2000000.
        tap(1500000, 2250000);
        menu(R.id.ppt_row_delete);
        assertEquals("Apples", text(cell(0, 0)));
        assertEquals(2000000, cell(0, 0).y);
    }

    @Test
    public void columnsInsertAndDeleteAtTheCellsColumn() {
        // Taps row 0, column 0; the empty column goes in after it at index 1, pushing Value to
        // index 2.
        tap(1500000, 2250000);
        menu(R.id.ppt_column_insert);
        assertEquals(Arrays.asList(3000000, 3000000, 3000000), table.getColumnWidths());
        assertEquals("", text(cell(0, 1)));
        assertEquals("Value", text(cell(0, 2)));
        // Column 2 starts at 1000000 + 2 * 3000000, and the table grows to 9000000.
        assertEquals(7000000, cell(1, 2).x);
        assertEquals(9000000, table.width);
        // The delete removes the empty column again and clears the selection.
        menu(R.id.ppt_column_delete);
        assertEquals(Arrays.asList(3000000, 3000000), table.getColumnWidths());
        assertEquals("Value", text(cell(0, 1)));
        assertEquals(1, editor.getActiveContext() == null ? 1 : 0);
    }

    @Test
    public void mergeSpansTheRightCellAndIsSavedAsAMerge() throws Exception {
        tap(1500000, 2250000);
        // The first cell of row 0 spans the second, which is marked merged, and takes both widths,
        // 6000000.
        menu(R.id.ppt_cell_merge);
        assertEquals(2, cell(0, 0).gridSpan);
        assertTrue(cell(0, 1).merged);
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 500000}, rect(cell(0, 0)));
        File saved = new File(folder.getRoot(), "merged.pptx");
        PresentationWriter.write(activity.getController().getSlideHost().getSlideList().getDocument(), saved.getPath());
        String xml;
        // Reads the slide XML from the saved package to see the merge written as hMerge on the
        // covered cell.
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(saved)) {
            xml = new String(zip.getInputStream(zip.getEntry("ppt/slides/slide1.xml")).readAllBytes(), "UTF-8");
        }
        assertTrue(xml, xml.contains("<a:tc hMerge=\"1\">"));
        // Undo returns the span to 1 and the width to a single column's 3000000.
        menu(R.id.ppt_undo);
        assertEquals(1, cell(0, 0).gridSpan);
        assertEquals(3000000, cell(0, 0).width);
    }

    @Test
    public void moveResizeAndRotateTheSelectedShapeWithUndo() {
        tap(1000000, 600000);
        // A move sets the top-left corner and keeps the size.
        SelectionManager.dispatch(new ShapeMoveEvent(new Point(700000, 400000)));
        assertArrayEquals(new int[] {700000, 400000, 5000000, 800000}, rect(box));
        // The bottom-right handle with a new size keeps the top-left corner.
        SelectionManager.dispatch(new ShapeResizeEvent(ShapeResizeCommand.BOTTOM_RIGHT, new Size(4000000, 1000000)));
        assertArrayEquals(new int[] {700000, 400000, 4000000, 1000000}, rect(box));
        // With no point given, the turn is about the shape's own centre, so the rectangle stays.
        SelectionManager.dispatch(new ShapeRotateEvent(null, 30, null));
        assertEquals(30f, box.rotation, 0f);
        assertArrayEquals(new int[] {700000, 400000, 4000000, 1000000}, rect(box));
        // The three undos reverse the rotation, the resize and the move, in that order.
        editor.getHistory().undo();
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertArrayEquals(new int[] {500000, 300000, 5000000, 800000}, rect(box));
        assertEquals(0f, box.rotation, 0f);
    }

    @Test
    public void resizeKeepsTheOppositeCornerOrSideOfEachHandle() {
        tap(1000000, 600000);
        // Box 500000,300000 5000000x800000; each handle dragged to 2000000x400000.
        int[][] expected = {
                {3500000, 700000, 2000000, 400000}, {500000, 700000, 5000000, 400000},
                {500000, 700000, 2000000, 400000}, {500000, 300000, 2000000, 800000},
                {500000, 300000, 2000000, 400000}, {500000, 300000, 5000000, 400000},
                {3500000, 300000, 2000000, 400000}, {3500000, 300000, 2000000, 800000}};
        // Handle 0, the top-left corner, keeps the bottom-right at 5500000,1100000, so x = 5500000
        // - 2000000 = 3500000 and y = 1100000 - 400000 = 700000. Side handles change one dimension
        // only.
        for (int handle = 0; handle < 8; handle++) {
            SelectionManager.dispatch(new ShapeResizeEvent(handle, new Size(2000000, 400000)));
            assertArrayEquals("handle " + handle, expected[handle], rect(box));
            // Undoes after each handle, so every handle starts from the original box.
            editor.getHistory().undo();
        }
    }

    @Test
    public void rotationTurnsTheCentreAboutThePoint() {
        tap(1000000, 600000);
        // Centre 3000000,700000 turned 90 degrees clockwise about 3000000,1700000 goes to 4000000,1700000.
        SelectionManager.dispatch(new ShapeRotateEvent(null, 90, new Point(3000000, 1700000)));
        assertArrayEquals(new int[] {1500000, 1300000, 5000000, 800000}, rect(box));
        assertEquals(90f, box.rotation, 0f);
        // From 90, a further -180 ends at 270, so the angle wraps past 0.
        SelectionManager.dispatch(new ShapeRotateEvent(null, -180, null));
        assertEquals(270f, box.rotation, 0f);
    }

    @Test
    public void insertionIndicesAndMergeBoundsAtTheTableEdges() {
        // Taps row 1, column 1, the cell holding 42.
        tap(4500000, 2750000);
        // Inserts an empty row at index 0, so the original rows each move down one.
        SelectionManager.dispatch(new TableRowEvent(0, false));
        assertEquals("", text(cell(0, 1)));
        assertEquals("Name", text(cell(1, 0)));
        // A column at index 2, past the last one, gives three cells per row and leaves 42 at
        // column 1; the new cell sits at x 7000000.
        SelectionManager.dispatch(new TableColumnEvent(2, false));
        assertEquals(3, cell(2, 0).getParent().getChildren().size());
        assertEquals("42", text(cell(2, 1)));
        assertEquals(7000000, cell(2, 2).x);
        // A merge past the row's end spans only the cells there are.
        SelectionManager.dispatch(new CellMergeEvent(5));
        // The 42 cell spans only itself and the one new cell after it: 2 columns, 6000000 wide.
        assertEquals(2, cell(2, 1).gridSpan);
        assertEquals(6000000, cell(2, 1).width);
    }

    @Test
    public void aTappedPictureIsAFrameToMoveResizeFillCropAndSet() throws Exception {
        PictureShape picture = (PictureShape) activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0).getShapes().get(2);
        // A tap inside the picture, which sits at 7500000,2000000 and is 1200000 square, selects
        // it as a frame.
        tap(8000000, 2500000);
        assertTrue(editor.getActiveContext() instanceof FrameObject);
        SelectionManager.dispatch(new FrameMoveEvent(new Point(7000000, 1000000)));
        // KEEP_RATIO with a height of 0 derives the height from the square picture: 1800000.
        SelectionManager.dispatch(new FrameResizeEvent(new Size(1800000, 0), FrameResizeEvent.KEEP_RATIO));
        assertArrayEquals(new int[] {7000000, 1000000, 1800000, 1800000}, rect(picture));
        // The LINE target sets the outline colour.
        SelectionManager.dispatch(new FrameFillEvent(0xFF00FF00, FrameFillEvent.LINE));
        assertEquals(Integer.valueOf(0xFF00FF00), picture.lineColor);
        // Cutting 450000 of 1800000 off the left cuts a quarter of the image.
        SelectionManager.dispatch(new FrameCropEvent(ShapeResizeCommand.LEFT, 450000, 999));
        // 25000 is a quarter in crop units where 100000 is the whole; the frame's left edge moves
        // 450000 to the right and its width drops to 1350000.
        assertArrayEquals(new int[] {25000, 0, 0, 0}, picture.crop);
        assertArrayEquals(new int[] {7450000, 1000000, 1350000, 1800000}, rect(picture));
        File saved = new File(folder.getRoot(), "cropped.pptx");
        PresentationWriter.write(activity.getController().getSlideHost().getSlideList().getDocument(), saved.getPath());
        // The crop survives a save and a fresh read.
        assertEquals(25000, ((PictureShape) PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(2)).crop[0]);
        // Sets the size and the position together.
        SelectionManager.dispatch(new FrameEvent(new Size(1000000, 500000), 100000, 200000));
        assertArrayEquals(new int[] {100000, 200000, 1000000, 500000}, rect(picture));
        // Five undos, one per dispatched edit, bring back the original rectangle, no crop and no
        // line colour.
        for (int i = 0; i < 5; i++) {
            editor.getHistory().undo();
        }
        assertArrayEquals(new int[] {7500000, 2000000, 1200000, 1200000}, rect(picture));
        assertArrayEquals(new int[4], picture.crop);
        assertEquals(null, picture.lineColor);
    }

    @Test
    public void insertTableFromTheMenuTakesTypedText() {
        java.util.List<GroupShape> shapes = activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0).getShapes();
        tap(1000000, 600000);
        // The inserted table is the fourth shape: three rows of three 2032000 EMU columns.
        menu(R.id.ppt_table_insert);
        TableGrid added = (TableGrid) shapes.get(3);
        assertEquals(3, added.getChildren().size());
        assertEquals(Arrays.asList(2032000, 2032000, 2032000), added.getColumnWidths());
        assertArrayEquals(new int[] {1524000, 2872740, 6096000, 1112520}, rect(added));
        // A point in the new table's first cell, inside its left edge at 1524000 and its top at
        // 2872740.
        tap(1600000, 2900000);
        CellNode cell = ((TableSelection) editor.getActiveContext()).getCellEditor();
        // The parent of the edited cell's row is the new table.
        assertEquals(added, cell.shape.getParent().getParent());
        // Types straight into the cell through the action, without touch input.
        new CaretTypingAction(cell, "Pears", false).execute();
        assertEquals("Pears", ((TableCell) cell.shape).textBody.getParagraphs().get(0).getText());
        // Tapping the box and undoing removes the inserted table, leaving three shapes.
        tap(1000000, 600000);
        menu(R.id.ppt_undo);
        assertEquals(3, shapes.size());
    }

    @Test
    public void blockMergeSplitRowHeightColumnWidthTableSizeAndZoom() throws Exception {
        tap(1500000, 2250000);
        // From cell 0,0, merges a 2x2 block: a span of 2 each way and a size of 6000000x1000000.
        SelectionManager.dispatch(new TableMergeEvent(2, 5));
        assertEquals(2, cell(0, 0).gridSpan);
        assertEquals(2, cell(0, 0).rowSpan);
        assertTrue(cell(1, 0).merged && cell(1, 1).merged && cell(0, 1).merged);
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 1000000}, rect(cell(0, 0)));
        File saved = new File(folder.getRoot(), "block.pptx");
        PresentationWriter.write(activity.getController().getSlideHost().getSlideList().getDocument(), saved.getPath());
        // The row span is read back from the saved file.
        TableCell read = (TableCell) ((TableGrid) PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(1)).getChildren().get(0).getChildren().get(0);
        assertEquals(2, read.rowSpan);
        // The split clears the spans and every merged flag.
        menu(R.id.ppt_cell_split);
        assertEquals(1, cell(0, 0).gridSpan);
        assertTrue(!cell(1, 0).merged && !cell(1, 1).merged && !cell(0, 1).merged);

        // Setting row 0 to 800000 pushes row 1 down to 2800000 and makes the table 1300000 high.
        SelectionManager.dispatch(new RowHeightEvent(0, 800000));
        assertEquals(2800000, cell(1, 0).y);
        assertEquals(1300000, table.height);
        // Setting column 0 to 2000000 moves column 1 to x 3000000.
        SelectionManager.dispatch(new ColumnWidthEvent(0, 2000000));
        assertEquals(3000000, cell(0, 1).x);
        // Scaled from 5000000x1300000 to twice that size: the 2000000 and 3000000 columns become
        // 4000000 and 6000000, and row 0 goes from 800000 to 1600000.
        SelectionManager.dispatch(new TableResizeEvent(new Size(10000000, 2600000)));
        assertEquals(Arrays.asList(4000000, 6000000), table.getColumnWidths());
        assertEquals(1600000, cell(0, 0).height);
        // Three undos reverse the resize, the width and the height, so row 1 is back at
        // 1000000,2500000 with a size of 3000000x500000.
        editor.getHistory().undo();
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertArrayEquals(new int[] {1000000, 2500000, 3000000, 500000}, rect(cell(1, 0)));

        float fit = editor.getPageState().getFitZoom();
        // A zoom of twice the fit is taken as asked, while half the fit stops at the fit.
        SelectionManager.dispatch(new ZoomEvent(fit * 2));
        assertEquals(fit * 2, editor.getPageState().getZoom(), 1e-4f);
        SelectionManager.dispatch(new ZoomEvent(fit / 2));
        assertEquals(fit, editor.getPageState().getZoom(), 1e-4f);
    }

    @Test
    public void linkOnExactlyTheSelectedRunsShadowAndGlowAreSavedAndUndone() throws Exception {
        tap(1000000, 600000);
        CellNode cell = (CellNode) editor.getActiveContext();
        TextBody body = box.getTextBody();
        // Selects characters 2 to 4, the run llo.
        cell.setSelection(new TextSelection(body.getPosition(2), body.getPosition(4)));
        // The link goes on the selected run, and the shadow and glow go on the box.
        SelectionManager.dispatch(new HyperlinkEvent("https://example.org/a"));
        SelectionManager.dispatch(new ShadowEvent(true));
        SelectionManager.dispatch(new EffectEvent(0xFFFFC000));
        java.util.List<TextParagraph> runs = body.getParagraphs().get(0).getRuns();
        assertEquals(3, runs.size());
        assertEquals("He", runs.get(0).getText());
        assertEquals(null, runs.get(0).hyperlink);
        assertEquals("llo", runs.get(1).getText());
        assertEquals("https://example.org/a", runs.get(1).hyperlink);
        assertEquals(null, runs.get(2).hyperlink);
        assertTrue(runs.get(1).bold);

        File saved = new File(folder.getRoot(), "linked.pptx");
        PresentationWriter.write(activity.getController().getSlideHost().getSlideList().getDocument(), saved.getPath());
        // Reads the saved file back to check the shadow, the glow and that the link is only on the
        // middle run.
        GroupShape read = PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(0);
        assertTrue(read.shadow);
        assertEquals(Integer.valueOf(0xFFFFC000), read.glowColor);
        assertEquals("https://example.org/a", read.getTextBody().getParagraphs().get(0).getRuns().get(1).hyperlink);
        assertEquals(null, read.getTextBody().getParagraphs().get(0).getRuns().get(2).hyperlink);

        // Three undos reverse the glow, the shadow and the link.
        editor.getHistory().undo();
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertTrue(!box.shadow);
        assertEquals(null, box.glowColor);
        for (TextParagraph run : body.getParagraphs().get(0).getRuns()) {
            assertEquals(null, run.hyperlink);
        }
    }

    @Test
    public void lineSpacingAndTextDirectionAreDrawnSavedAndUndone() throws Exception {
        PresentationDocument doc = activity.getController().getSlideHost().getSlideList().getDocument();
        android.graphics.Bitmap before = new SlideRenderer().render(doc, doc.getSlide(0), 914, false);
        tap(1000000, 600000);
        // Sets line spacing on the first paragraph, vertical text and a shadow.
        SelectionManager.dispatch(new SpacingEvent(150000));
        SelectionManager.dispatch(new RotateTextEvent("vert"));
        SelectionManager.dispatch(new ShadowEvent(true));
        assertEquals(150000, box.getTextBody().getParagraphs().get(0).lineSpacing);
        assertEquals("vert", box.getTextBody().vertical);
        android.graphics.Bitmap after = new SlideRenderer().render(doc, doc.getSlide(0), 914, false);
        // The shadow shows below the box's right end.
        assertTrue(before.getPixel(545, 113) != after.getPixel(545, 113));
        // A 10 degree turn, checked after saving.
        SelectionManager.dispatch(new ShapeRotateEvent(null, 10, null));

        File saved = new File(folder.getRoot(), "spaced.pptx");
        PresentationWriter.write(doc, saved.getPath());
        GroupShape read = PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(0);
        assertEquals(150000, read.getTextBody().getParagraphs().get(0).lineSpacing);
        assertEquals("vert", read.getTextBody().vertical);
        assertEquals(10f, read.rotation, 0.001f);
        // Four undos reverse the turn, the shadow, the text direction and the spacing.
        for (int i = 0; i < 4; i++) {
            editor.getHistory().undo();
        }
        assertEquals(0, box.getTextBody().getParagraphs().get(0).lineSpacing);
        assertEquals(null, box.getTextBody().vertical);
    }

    @Test
    public void aCommentAndAnEntranceEffectOnTheSelectedShapeAreSavedAndUndone() throws Exception {
        PresentationDocument doc = activity.getController().getSlideHost().getSlideList().getDocument();
        tap(1000000, 600000);
        // The comment sits at the box's top-right corner, 500000 + 5000000 across and 300000 down.
        SelectionManager.dispatch(new CommentEvent("Check the figures"));
        SelectionManager.dispatch(new AnimationEvent("fade"));
        assertEquals("fade", box.animation);
        SlideComment comment = doc.getSlide(0).comments.get(0);
        assertArrayEquals(new int[] {5500000, 300000}, new int[] {comment.x, comment.y});
        File saved = new File(folder.getRoot(), "commented.pptx");
        PresentationWriter.write(doc, saved.getPath());
        SlideComment read = PresentationReader.read(saved.getPath()).getSlide(0).comments.get(0);
        assertEquals("Check the figures", read.text);
        // The saved x is compared within 1587 EMU.
        assertEquals(5500000, read.x, 1587);
        assertEquals("fade", PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(0).animation);
        // Two undos remove the effect and the comment.
        editor.getHistory().undo();
        editor.getHistory().undo();
        assertTrue(doc.getSlide(0).comments.isEmpty());
        assertEquals(null, box.animation);
    }

    @Test
    public void aSavedSpanReadsBackWithTheCellsAfterItInTheirColumns() throws Exception {
        // From row 0, column 0, the empty column is inserted at index 1 and the merge then spans
        // it.
        tap(1500000, 2250000);
        menu(R.id.ppt_column_insert);
        menu(R.id.ppt_cell_merge);
        File saved = new File(folder.getRoot(), "spanned.pptx");
        PresentationWriter.write(activity.getController().getSlideHost().getSlideList().getDocument(), saved.getPath());
        TableGrid read = (TableGrid) PresentationReader.read(saved.getPath()).getSlide(0).getShapes().get(1);
        java.util.List<GroupShape> cells = read.getChildren().get(0).getChildren();
        // Read back, the first cell spans both 3000000 columns, and Value stays in the third
        // column at x 7000000.
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 500000}, rect(cells.get(0)));
        assertTrue(((TableCell) cells.get(1)).merged);
        assertEquals("Value", text(cells.get(2)));
        assertArrayEquals(new int[] {7000000, 2000000, 3000000, 500000}, rect(cells.get(2)));
    }
}
