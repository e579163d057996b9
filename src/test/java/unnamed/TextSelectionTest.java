/*
 * Checks text selection by simulated touches on a slide holding a text box "Hello big box" and a
 * table. Points are computed from HitTester.caretBounds in slide units and converted to view
 * pixels with view.placement(). Taps, double taps and drags are dispatched as MotionEvents, and
 * the main looper is idled afterwards so that posted gesture callbacks run. A first tap puts the
 * shape's text into editing, and a double tap then selects a word. The selection manager's handle
 * bounds give the points from which the drags start.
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Selecting text on the presentation screen: a word, a run or a cell's text, a range by its handles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSelectionTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PresentationView view;
    private EditorSession editor;
    private GroupShape box;
    private GroupShape table;

    @Before
    public void setUp() throws Exception {
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // Text box and table are concatenated into one argument, so both land on slide 0 as shapes
        // 0 and 1, and the table's "Name" cell now reads "Red apples".
        File deck = DeckWriter.write(new File(folder.getRoot(), "select.pptx"),
                DeckWriter.sp(3, "Hello big box", 500000, 300000, 5000000, 800000, "FFF2CC", "")
                + DeckWriter.TABLE.replace(DeckWriter.cell("Name"), DeckWriter.cell("Red apples")));
        Presentation activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        SlidePart slide = activity.getController().getSlideHost().getSlideList().getDocument().getSlide(0);
        box = slide.getShapes().get(0);
        table = slide.getShapes().get(1);
    }

    @After
    public void tearDown() {
        // Closes the presentation screens that setUp opened so none carries over into the next
        // test.
        PresentationTest.closeAll();
    }

    /** The view point just after the caret before a text offset of a shape (middle of its line). */
    private float[] at(GroupShape shape, int index) {
        Bounds caret = HitTester.caretBounds(shape, index);
        float[] p = view.placement();
        // p[0] is pixels per EMU and p[1], p[2] the view offsets. x lies 2 px right of the caret
        // so the hit falls on the character at that index, and y is the middle of the caret's
        // line.
        return new float[] {p[1] + caret.left * p[0] + 2, p[2] + (caret.top + caret.height / 2) * p[0]};
    }

    private void touch(long time, int action, float[] point) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, point[0], point[1], 0));
    }

    private void tap(float[] point) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, point);
        touch(now + 50, MotionEvent.ACTION_UP, point);
        // The up comes 50 ms after the down; idling 400 ms lets the callbacks this gesture posted
        // run before the next step.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private void doubleTap(float[] point) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, point);
        touch(now + 40, MotionEvent.ACTION_UP, point);
        // The second down follows the first by 100 ms, and both presses are 40 ms long; the 1000
        // ms idle lets the double tap's delayed handling finish.
        touch(now + 100, MotionEvent.ACTION_DOWN, point);
        touch(now + 140, MotionEvent.ACTION_UP, point);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private CellNode text() {
        ActionContext context = editor.getActiveContext();
        // When a table cell is being edited the active context is a TableSelection, so its cell
        // editor supplies the text; otherwise the context itself is the CellNode.
        return context instanceof TableSelection ? ((TableSelection) context).getCellEditor() : (CellNode) context;
    }

    /** The view point of a slide point (EMU). */
    private float[] px(float emuX, float emuY) {
        return PresentationTest.viewPoint(view, emuX, emuY);
    }

    /** The middle of the handle at the start (0) or end (1) of the selected range. */
    private float[] handle(int end) {
        CellNode cell = text();
        // getHandleRange maps the selection to the range the handles stand on, and getBounds
        // returns one box per end, start first.
        Bounds b = editor.getSelectionManager().getHandleGeometry().getBounds(cell.getHandleRange(cell.getSelection()))[end];
        return px(b.left + b.width / 2f, b.top + b.height / 2f);
    }

    /** The middle of the mark drawn for the handle at the start (0) or end (1) of the selected range. */
    private float[] mark(int end) {
        CellNode cell = text();
        Bounds b = editor.getSelectionManager().getHandleGeometry().getBounds(cell.getHandleRange(cell.getSelection()))[end];
        // Same x as handle(end), but y only a sixth of the handle's width below its top, where the
        // drawn mark is sampled for its colour.
        return px(b.left + b.width / 2f, b.top + b.width / 6f);
    }

    /** Drags from a point by dx, dy pixels in a few moves. */
    private void drag(float[] from, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, from);
        for (int i = 1; i <= 4; i++) {
            // Four moves, 30 ms apart, each covering a quarter of dx and dy, and then the up at
            // the full offset after 150 ms.
            touch(now + 30 * i, MotionEvent.ACTION_MOVE, new float[] {from[0] + dx * i / 4, from[1] + dy * i / 4});
        }
        touch(now + 150, MotionEvent.ACTION_UP, new float[] {from[0] + dx, from[1] + dy});
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
    }

    private int pixel(float[] point) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The whole view is redrawn on every call, so the pixel reflects the current selection
        // state.
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(Math.round(point[0]), Math.round(point[1]));
    }

    @Test
    public void aDoubleTapSelectsTheWordInAShapeAndKeepsTheCaretInACell() {
        tap(at(box, 3));
        // The first tap only places a caret at offset 3; nothing is selected until the double tap.
        assertEquals("", text().getSelectedText());
        doubleTap(at(box, 7));
        // Offset 7 lies inside "big" (characters 6..8), so the double tap selects that word, and
        // once the gesture ends the view is no longer selecting.
        assertEquals("big", text().getSelectedText());
        assertFalse(view.isSelecting());
        TableCell cell = (TableCell) table.getChildren().get(0).getChildren().get(0);
        tap(at(cell, 2));
        assertSame(cell, text().shape);
        int[] caret = text().getRangeIndexes();
        doubleTap(at(cell, 2));
        // Inside a table cell a double tap keeps the caret that the single tap placed instead of
        // selecting a word.
        assertArrayEquals(caret, text().getRangeIndexes());
    }

    @Test
    public void draggingTheRangesHandlesMovesItsEndThenItsStart() {
        tap(at(box, 3));
        doubleTap(at(box, 7));
        float[] end = handle(1);
        // The mark at the range's end must be drawn in this colour before it can be dragged.
        assertEquals(0xFF1565C0, pixel(mark(1)));
        // The end handle dragged past the text's end: the range takes in the last word.
        drag(end, at(box, 13)[0] - end[0] + 20, 0);
        // Dragging the end handle 20 px past the caret before the last character takes in "box",
        // while the start stays at 6.
        assertEquals("big box", text().getSelectedText());
        assertEquals(6, text().getSelection().start.getOffset());
        float[] start = handle(0);
        assertEquals(0xFF1565C0, pixel(mark(0)));
        drag(start, at(box, 0)[0] - start[0] - 2, 0);
        assertEquals("Hello big box", text().getSelectedText());
        // Offsets name characters inclusively: end 12 is the final "x" of the 13-character text,
        // and start 0 is its "H".
        assertEquals(12, text().getSelection().end.getOffset());
        assertEquals(0, text().getSelection().start.getOffset());
        assertFalse(view.isSelecting());
    }

    @Test
    public void aWordEndsAtSpacesAndTheRunsEnds() {
        tap(at(box, 3));
        doubleTap(at(box, 2));
        // Offset 2 lies inside "Hello", and the word stops at the following space.
        assertEquals("Hello", text().getSelectedText());
        doubleTap(at(box, 11));
        assertEquals("box", text().getSelectedText());
    }

    @Test
    public void theEndDraggedBeforeTheAnchorSelectsBackToIt() {
        tap(at(box, 3));
        doubleTap(at(box, 7));
        float[] end = handle(1);
        drag(end, at(box, 0)[0] - end[0] - 2, 0);
        // The anchor (the range's first character) stays; the handles stand ordered.
        assertEquals(6, text().getSelection().start.getOffset());
        assertEquals(0, text().getSelection().end.getOffset());
        assertEquals("Hello b", text().getSelectedText());
        // After reversing, handle 0 is drawn at the caret before offset 0, within 1 px.
        assertEquals(Math.round(px(HitTester.caretBounds(box, 0).left, 0)[0]), Math.round(handle(0)[0]), 1);
    }
}
