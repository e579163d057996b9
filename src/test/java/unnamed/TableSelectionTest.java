/*
 * Drives table and shape selection in the presentation editor under Robolectric, through real
 * touch events, menu items and dispatched events. setUp writes a deck with a text box and a
 * two-by-two table, opens it through the start activity, and keeps the view, the editing session
 * and both shapes. tearDown closes every opened activity. Helpers map slide points in EMU to view
 * pixels, send synthetic touches, render the view to sample a pixel, and read decoration bounds
 * from layer slots. The tests check selection mode and edited cell, border and frame pieces, undo
 * through the table, toolbar placement and handler order.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which pixel() samples.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableSelectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private GroupShape box;
    private TableGrid table;

    @Before
    public void setUp() throws Exception {
        // Both calls reset process-wide state before the deck opens, so nothing set by a previous
        // test carries over.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // The box is the first shape; the toolbar test takes its left edge at 500000, its right at
        // 5500000 and its top at 300000 EMU. The table follows it: the bounds test shows it at
        // 1000000, 2000000, 6000000 by 1000000, with cells 3000000 by 500000.
        File deck = DeckWriter.write(new File(folder.getRoot(), "tables.pptx"),
                DeckWriter.sp(3, "Hello box", 500000, 300000, 5000000, 800000, "FFF2CC", "") + DeckWriter.TABLE);
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        SlidePart slide = activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0);
        box = slide.getShapes().get(0);
        table = (TableGrid) slide.getShapes().get(1);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    /** The view point of a slide point (EMU). */
    private float[] px(int emuX, int emuY) {
        return PresentationTest.viewPoint(view, emuX, emuY);
    }

    private void touch(long time, int action, float[] at) {
        // Down time and event time are the same value and meta state is 0; each call sends one
        // single-pointer event.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0], at[1], 0));
    }

    private void tapAt(float[] at) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, at);
        // The up comes 50 ms after the down at the same point, with no move between.
        touch(now + 50, MotionEvent.ACTION_UP, at);
    }

    private void tap(int emuX, int emuY) {
        // tap idles afterwards; tapAt alone does not, and the edge taps in the first test call it
        // directly.
        tapAt(px(emuX, emuY));
        // The double-tap time passes: the tap is a click.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private TableCell cell(int row, int column) {
        // Rows are the table's children and cells are each row's children, so the row index comes
        // first.
        return (TableCell) table.getChildren().get(row).getChildren().get(column);
    }

    private TableSelection selection() {
        // The cast throws if the active context is not a table selection, so a wrong selection
        // fails the test right there.
        return (TableSelection) editor.getActiveContext();
    }

    private int pixel(float[] at) {
        // Each call draws the whole view into a new bitmap, so the sample shows the decorations of
        // the current selection.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(Math.round(at[0]), Math.round(at[1]));
    }

    private static Bounds bounds(Layer layer, int slot) {
        // Null when the slot holds no child; otherwise the bounds of its first child.
        return layer.getChildren(slot).isEmpty() ? null : ((DefaultChild) layer.getChildren(slot).get(0)).getBounds();
    }

    private static int[] rect(Bounds r) {
        // Left, top, width, height, in the order the tests' EMU arrays use.
        return new int[] {r.left, r.top, r.width, r.height};
    }

    @Test
    public void aTapChoosesTheTableARowAColumnOrACellsTextAndShowsIt() {
        // 4100000, 2600000 lies just inside the top-left of cell (1,1), which spans x 4000000 to
        // 7000000 and y 2500000 to 3000000. Its colour before any selection is the baseline.
        float[] cornerOf11 = px(4100000, 2600000);
        int plain = pixel(cornerOf11);
        // 1500000, 2250000 falls in cell (0,0), so the first tap goes straight into editing that
        // cell's text.
        tap(1500000, 2250000);
        TableSelection selection = selection();
        assertSame(table, selection.shape);
        assertEquals(TableSelection.SelectMode.edit_cell, selection.getSelectMode());
        assertSame(cell(0, 0), selection.getCellEditor().shape);
        assertTrue(editor.isEditing());
        assertEquals(0, selection.getRow());
        assertEquals(0, selection.getColumn());
        // The caret stands in the tapped cell's text.
        assertTrue(selection.getCellEditor().getRangeIndexes() != null);

        tap(4500000, 2750000);
        // Tapping another cell of the same table keeps the same selection object and only moves
        // the cell editor.
        assertSame(selection, editor.getActiveContext());
        assertSame(cell(1, 1), selection.getCellEditor().shape);
        assertArrayEquals(new int[] {1, 1}, new int[] {selection.getRow(), selection.getColumn()});
        // Editing a cell leaves the other cells unpainted.
        assertEquals(plain, pixel(cornerOf11));

        // Just outside the table's edges, within a handle's reach (12 px), parts are chosen whole.
        float[] row1 = px(1000000, 2750000);
        // Six pixels left of the table's left edge, at the height of row 1.
        row1[0] -= 6;
        tapAt(row1);
        assertEquals(TableSelection.SelectMode.select_row, selection.getSelectMode());
        assertEquals(1, selection.getRow());
        assertSame(table.getChildren().get(1), selection.getSelectedTarget());
        assertNull(selection.getCellEditor());
        assertFalse(editor.isEditing());
        // Selecting row 1 paints its cells, so the sample in cell (1,1) changes.
        assertTrue(pixel(cornerOf11) != plain);

        float[] column0 = px(2000000, 2000000);
        // Six pixels above the top edge, over column 0; cell (1,1) is in column 1, so its pixel is
        // plain again.
        column0[1] -= 6;
        tapAt(column0);
        assertEquals(TableSelection.SelectMode.select_column, selection.getSelectMode());
        assertEquals(0, selection.getColumn());
        assertEquals(plain, pixel(cornerOf11));

        float[] corner = px(1000000, 2000000);
        // Outside both the left and the top edge at the table's corner, which chooses the whole
        // table.
        corner[0] -= 6;
        corner[1] -= 6;
        tapAt(corner);
        assertEquals(TableSelection.SelectMode.select_table, selection.getSelectMode());
        assertSame(table, selection.getSelectedTarget());
        assertTrue(pixel(cornerOf11) != plain);

        // Beyond the reach nothing is chosen: the selection goes.
        float[] far = px(1000000, 2750000);
        // Twenty pixels out is past the 12 px reach.
        far[0] -= 20;
        tapAt(far);
        assertNull(editor.getActiveContext());
    }

    @Test
    public void theEditedCellsBorderAndTheTableFrameFollowTheCellAndGo() {
        // Slot 0 holds the edited cell's border; slots -3 and -2 hold table-sized pieces.
        Layer layer = editor.getLayers().getLayer(0);
        tap(1500000, 2250000);
        // Cell (0,0): left 1000000, top 2000000, 3000000 by 500000.
        assertArrayEquals(new int[] {1000000, 2000000, 3000000, 500000}, rect(bounds(layer, 0)));
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 1000000}, rect(bounds(layer, -3)));
        // The table's own frame piece (slot -2) carries the table's bounds.
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 1000000}, rect(bounds(layer, -2)));
        float[] line = px(1000000, 2250000);
        // The sample lies on the cell's left edge, where the border is drawn in this opaque blue.
        assertEquals(0xFF1565C0, pixel(line));

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.ppt_row_insert)));
        // Inserting a row adds 500000 to the table's height, and the frame in slot -3 follows at
        // once.
        assertArrayEquals(new int[] {1000000, 2000000, 6000000, 1500000}, rect(bounds(layer, -3)));
        tap(4500000, 2750000);
        // The new cell's border replaces the old one rather than adding a second.
        assertEquals(1, layer.getChildren(0).size());
        assertArrayEquals(new int[] {4000000, 2500000, 3000000, 500000}, rect(bounds(layer, 0)));

        // 1000000, 600000 is inside the text box and outside the table, so every table piece goes
        // and the border line is no longer painted.
        tap(1000000, 600000);
        assertTrue(layer.getChildren(0).isEmpty());
        assertTrue(layer.getChildren(-2).isEmpty());
        assertTrue(layer.getChildren(-3).isEmpty());
        assertTrue(pixel(line) != 0xFF1565C0);
    }

    @Test
    public void backspaceInACellAndItsTextDirectionGoThroughTheTable() {
        // 2900000, 2250000 is in cell (0,0), whose text is Name.
        tap(2900000, 2250000);
        TableCellEditor cell = selection().getCellEditor();
        assertEquals("Name", cell.getBody().getText());
        // The event removes the last character. The change shows in the table's own cell model,
        // and one undo restores it.
        SelectionManager.dispatch(new TableSelectEvent(true));
        assertEquals("Nam", cell(0, 0).getTextBody().getText());
        editor.getHistory().undo();
        assertEquals("Name", cell(0, 0).getTextBody().getText());

        assertEquals(FlowDirection.HORZ, cell.getDirection());
        // Rotating the cell's text goes through the same history, so a single undo returns it to
        // horizontal.
        SelectionManager.dispatch(new RotateTextEvent("vert"));
        assertEquals(FlowDirection.VERT, cell.getDirection());
        editor.getHistory().undo();
        assertEquals(FlowDirection.HORZ, cell.getDirection());
    }

    @Test
    public void aCellsTextIsBlankOnlyOnceItsLastCharacterGoes() {
        tap(2900000, 2250000);
        assertFalse(selection().isCellBlank());
        // Name has four characters; the assertion before the loop shows the cell is not blank
        // while any of them remain.
        for (int i = 0; i < 4; i++) {
            SelectionManager.dispatch(new TableSelectEvent(true));
        }
        assertTrue(selection().isCellBlank());
    }

    @Test
    public void anActionOnACellFindsTheCellAgainThroughItsTablesId() {
        tap(4500000, 2750000);
        // The action stores the edited cell's text container. After it is cleared, findShapeById
        // must find the same container again.
        SlideElementAction action = new SlideElementAction(selection());
        ShapeContainer text = action.shapeRef;
        action.shapeRef = null;
        action.findShapeById();
        assertSame(text, action.shapeRef);
        assertSame(cell(1, 1).getContainer(), text);
    }

    @Test
    public void aDoubleTapOnAnotherCellOfTheEditedTableEditsItThere() {
        tap(1500000, 2250000);
        TableSelection selection = selection();
        TableCellEditor first = selection.getCellEditor();
        // 6900000, 2750000 is near the right edge of cell (1,1), on the other row and column from
        // the cell being edited.
        float[] at = px(6900000, 2750000);
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, at);
        touch(now + 40, MotionEvent.ACTION_UP, at);
        // The second down comes 120 ms after the first, and idling afterwards lets the two taps
        // resolve as one gesture.
        touch(now + 120, MotionEvent.ACTION_DOWN, at);
        touch(now + 160, MotionEvent.ACTION_UP, at);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertSame(selection, editor.getActiveContext());
        assertEquals(TableSelection.SelectMode.edit_cell, selection.getSelectMode());
        assertSame(cell(1, 1), selection.getCellEditor().shape);
        assertTrue(selection.getCellEditor() != first);
        assertTrue(selection.highlighted);
        // The caret stands at the tap: after "42", the cell's whole text.
        assertArrayEquals(new int[] {2, 2}, selection.getCellEditor().getRangeIndexes());
    }

    @Test
    public void aDragInTheEditedTextShowsTheToolbarOverItsText() {
        tap(1000000, 600000);
        // A tap inside the box makes a CellNode active. Its child 3 flag is set beforehand, and a
        // drag that belongs to the text clears it.
        CellNode cell = (CellNode) editor.getActiveContext();
        ((DragFlag) cell.getChild(3)).setActive(true);
        SelectionManager.SelectionState menu = editor.getSelectionManager().getSelectionState();
        // A drag that starts off the edited text is not the text's.
        float[] off = px(7000000, 5000000);
        // 7000000, 5000000 lies outside the box.
        long then = SystemClock.uptimeMillis();
        drag(off, then);
        assertFalse(view.isDragging());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertTrue(((DragFlag) cell.getChild(3)).isActive());
        assertNull(menu.getMenu());
        // drag leaves the pointer down, so each drag is ended with an up at its last point, 90 px
        // right.
        touch(then + 100, MotionEvent.ACTION_UP, new float[] {off[0] + 90, off[1]});

        tap(1000000, 600000);
        cell = (CellNode) editor.getActiveContext();
        ((DragFlag) cell.getChild(3)).setActive(true);
        // 2000000, 600000 lies inside the box's text, so this drag belongs to the text.
        float[] from = px(2000000, 600000);
        long now = SystemClock.uptimeMillis();
        drag(from, now);
        assertFalse(((DragFlag) cell.getChild(3)).isActive());
        assertTrue(view.isDragging());
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(SelectionManager.Menu.TOOLBAR, menu.getMenu());
        // Centred over the text's box, 54 px above its top.
        float[] left = px(500000, 300000);
        float[] right = px(5500000, 300000);
        // The midpoint of the box's left and right edges, each rounded, within one pixel.
        assertEquals((Math.round(left[0]) + Math.round(right[0])) / 2, menu.getX(), 1);
        assertEquals(Math.round(left[1]) - 54, menu.getY(), 1);
        touch(now + 100, MotionEvent.ACTION_UP, new float[] {from[0] + 90, from[1]});
        assertFalse(view.isPanning());
        assertFalse(view.isDragging());
    }

    /** Presses at a point and moves right from it, still pressed. */
    private void drag(float[] from, long now) {
        // Three moves of 30 px each, 20 ms apart, end 90 px right of the start; no up is sent.
        touch(now, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 3; i++) {
            touch(now + 20 * i, MotionEvent.ACTION_MOVE, new float[] {from[0] + 30 * i, from[1]});
        }
    }

    @Test
    public void selectShapeFromTheMenuDropsTheCaretAndKeepsTheShape() {
        tap(1000000, 600000);
        CellNode cell = (CellNode) editor.getActiveContext();
        // The tap left a caret in the text. The menu item must clear it while the same node and
        // shape stay active.
        assertTrue(cell.getSelection() != null);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.ppt_shape_select)));
        assertSame(cell, editor.getActiveContext());
        assertSame(box, cell.shape);
        assertNull(cell.getSelection());
    }

    /** A handler that notes its name when it is asked. */
    private static class Noting extends EventHandler {
        /**
         * Static and shared by every handler, so it holds names from any registry that asks.
         */
        static final StringBuilder ORDER = new StringBuilder();
        private final String name;

        Noting(String name) {
            this.name = name;
        }

        @Override
        public Command handle(UndoAction event) {
            ORDER.append(name);
            // Returning null gives the registry no command; only the noted name matters.
            return null;
        }
    }

    @Test
    public void handlersAnswerInTheOrderTheyWereFirstAdded() {
        // Six local classes give each handler its own class, and the registry's order depends on
        // class.
        class A extends Noting { A(String n) { super(n); } }
        class B extends Noting { B(String n) { super(n); } }
        class C extends Noting { C(String n) { super(n); } }
        class D extends Noting { D(String n) { super(n); } }
        class E extends Noting { E(String n) { super(n); } }
        class F extends Noting { F(String n) { super(n); } }
        tap(1000000, 600000);
        HandlerRegistry registry = new HandlerRegistry(editor.getActiveContext());
        // Added as F, C, E, A, D, B, which is not alphabetical, so the expected order cannot come
        // from sorting.
        Noting[] added = {new F("f"), new C("c"), new E("e"), new A("a"), new D("d"), new B("b")};
        for (Noting handler : added) {
            registry.addHandler(handler);
        }
        // A second handler of a class takes the first one's place in the order.
        registry.addHandler(new C("C"));
        // The replacing C keeps the second place, which is why C stands where c was. ORDER is
        // cleared just before the call being checked.
        Noting.ORDER.setLength(0);
        registry.collectCommands(new TableEvent());
        // f, then the replacing C, then e, a, d, b.
        assertEquals("fCeadb", Noting.ORDER.toString());
    }
}
