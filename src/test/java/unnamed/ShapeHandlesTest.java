/*
 * Opens a deck with a text box, a table moved down to y 3500000 and a picture in the full
 * Presentation activity, then drives the view with raw MotionEvents at slide points converted to
 * pixels by PresentationTest.viewPoint. Each test selects a shape with a tap and drags a handle or
 * its body. It then checks the shape's EMU rectangle or rotation and undoes through the options
 * menu to confirm the start geometry returns. Pixel distances are turned into EMU with the view's
 * scale, so the expectations hold whatever size the view has. pixel() renders the whole view to a
 * bitmap and reads the colour at a slide point.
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.norvavio.R;
import cn.norvavio.moffice.presentation.Presentation;
import cn.norvavio.moffice.startactivity.presentation.StartPresentationActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Moving, resizing and turning the selected shape, picture or table by dragging its handles and its body on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeHandlesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Presentation activity;
    private PresentationView view;
    private EditorSession editor;
    private GroupShape box;
    private TableGrid table;
    private GroupShape picture;

    @Before
    public void setUp() throws Exception {
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        // The box spans 1500000,500000 to 5500000,2900000, which START mirrors. The table's y is
        // moved from 2000000 to 3500000 so that it lies below the box instead of overlapping it.
        File deck = DeckWriter.write(new File(folder.getRoot(), "handles.pptx"),
                DeckWriter.sp(3, "Hello box", 1500000, 500000, 4000000, 2400000, "FFF2CC", "")
                        + DeckWriter.TABLE.replace("y=\"2000000\"", "y=\"3500000\"") + DeckWriter.PICTURE);
        activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        view = activity.getController().getSlideHost().getView();
        editor = view.getSession();
        // Shapes are read in the order the deck string lists them: box, table, picture. The cast
        // fails if that order changes.
        SlidePart slide = editor.getSlideList().getDocument().getSlide(0);
        box = slide.getShapes().get(0);
        table = (TableGrid) slide.getShapes().get(1);
        picture = slide.getShapes().get(2);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    /**
     * Pixels per EMU, so dividing a pixel distance by it gives EMU: for example, 40 px at 0.00002
     * px/EMU is 2000000 EMU.
     */
    private float scale() {
        return view.placement()[0];
    }

    /** The view point of a slide point (EMU). */
    private float[] at(double emuX, double emuY) {
        return PresentationTest.viewPoint(view, emuX, emuY);
    }

    private void touch(long time, int action, float x, float y) {
        // The down time and the event time are both the event's own time, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private void tap(double emuX, double emuY) {
        float[] v = at(emuX, emuY);
        long now = SystemClock.uptimeMillis();
        touch(now, MotionEvent.ACTION_DOWN, v[0], v[1]);
        touch(now + 50, MotionEvent.ACTION_UP, v[0], v[1]);
        // Advances the main looper by 400 ms so that work the up posted has run before the caller
        // asserts.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** A finger put down at a slide point and moved slowly by dx, dy pixels before it lifts. */
    private void drag(double emuX, double emuY, float dx, float dy) {
        float[] v = at(emuX, emuY);
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, v[0], v[1]);
        for (int i = 1; i <= 5; i++) {
            // Moves are 40 ms apart, each a further fifth of the way toward dx, dy, and the up
            // comes at 240 ms.
            touch(t + 40 * i, MotionEvent.ACTION_MOVE, v[0] + dx * i / 5, v[1] + dy * i / 5);
        }
        touch(t + 240, MotionEvent.ACTION_UP, v[0] + dx, v[1] + dy);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private void menu(int id) {
        // onOptionsItemSelected must report the id as handled, so an unhandled id fails the test
        // here.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(id)));
    }

    private void undo(int times) {
        for (int i = 0; i < times; i++) {
            menu(R.id.ppt_undo);
        }
    }

    private static int[] rect(GroupShape shape) {
        return new int[] {shape.x, shape.y, shape.width, shape.height};
    }

    private static int[] edges(GroupShape shape) {
        return new int[] {shape.x, shape.y, shape.x + shape.width, shape.y + shape.height};
    }

    /**
     * slack is an absolute tolerance in EMU, applied to each entry separately, and the message
     * names the entry's index.
     */
    private static void assertNear(String what, int[] expected, int[] actual, int slack) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals(what + " [" + i + "]", expected[i], actual[i], slack);
        }
    }

    private int pixel(double emuX, double emuY) {
        // Draws the whole view, handles included, into a fresh bitmap and reads the pixel nearest
        // the slide point.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        float[] v = at(emuX, emuY);
        return bitmap.getPixel(Math.round(v[0]), Math.round(v[1]));
    }

    private int radius() {
        // The radius is used as an EMU length: the rotation handle is looked for four radii above
        // the shape's top edge.
        return editor.getSelectionManager().handleRadius();
    }

    private static final int[] START = {1500000, 500000, 4000000, 2400000};

    @Test
    public void theSelectedShapeShowsItsHandlesAndADragOnItsBodyMovesItUnlessItsTextIsEdited() {
        // A tap at the box's centre starts editing its text.
        tap(3500000, 1700000);
        assertTrue(editor.getActiveContext() instanceof CellNode);
        // A tap on a handle that does not move is the text's tap: the caret goes before the first letter.
        tap(1500000 + 50000, 500000 + 100000);
        assertEquals(0, ((CellNode) editor.getActiveContext()).getRangeIndexes()[0]);
        // Dragging in the edited text is the text's drag: the shape stays.
        drag(3500000, 1700000, 40, 20);
        assertArrayEquals(START, rect(box));
        // The bottom-right corner and the point four radii above the top centre both show
        // 0xFF1565C0, so the handles are drawn while the text is edited.
        assertEquals(0xFF1565C0, pixel(5500000, 2900000));
        assertEquals(0xFF1565C0, pixel(3500000, 500000 - 4 * radius()));

        // Switches from the text to the whole shape, so the same drag now moves the box, and one
        // undo puts it back.
        menu(R.id.ppt_shape_select);
        drag(3500000, 1700000, 40, 20);
        // Pixel offsets in EMU, rounded; the 1 EMU slack below covers that rounding.
        int dx = Math.round(40 / scale());
        int dy = Math.round(20 / scale());
        assertNear("moved", new int[] {1500000 + dx, 500000 + dy, 4000000, 2400000}, rect(box), 1);
        assertEquals(0xFF1565C0, pixel(5500000 + dx, 2900000 + dy));
        undo(1);
        assertArrayEquals(START, rect(box));
    }

    @Test
    public void eachHandleResizesTheShapeKeepingTheOppositeCornerOrSide() {
        tap(3500000, 1700000);
        // -20 px in EMU, because each handle is dragged 20 px up and to the left.
        int d = Math.round(-20 / scale());
        // Handles in ShapeResizeCommand's order and the edges each moves: left, top, right, bottom.
        double[][] points = {{1500000, 500000}, {3500000, 500000}, {5500000, 500000}, {5500000, 1700000},
                {5500000, 2900000}, {3500000, 2900000}, {1500000, 2900000}, {1500000, 1700000}};
        boolean[][] moves = {{true, true, false, false}, {false, true, false, false}, {false, true, true, false},
                {false, false, true, false}, {false, false, true, true}, {false, false, false, true},
                {true, false, false, true}, {true, false, false, false}};
        // The edges are left, top, right and bottom, matching the columns of moves.
        int[] start = edges(box);
        for (int handle = 0; handle < 8; handle++) {
            drag(points[handle][0], points[handle][1], -20, -20);
            int[] expected = start.clone();
            for (int edge = 0; edge < 4; edge++) {
                // For example, handle 0, the top-left corner, moves the left and top edges by d,
                // while the right and bottom edges stay where they were.
                expected[edge] += moves[handle][edge] ? d : 0;
            }
            assertNear("handle " + handle, expected, edges(box), 1);
            // Each drag is undone, so every handle starts from the same edges.
            undo(1);
            assertArrayEquals(start, edges(box));
        }
    }

    @Test
    public void theRotationHandleTurnsTheShapeAboutItsCentreAndTurnsWithIt() {
        tap(3500000, 1700000);
        // From above the centre to its right: a quarter turn clockwise; the centre stays.
        float reach = (1200000 + 4 * radius()) * scale();
        drag(3500000, 500000 - 4 * radius(), reach, reach);
        assertEquals(90f, box.rotation, 0.5f);
        assertArrayEquals(START, rect(box));
        // Turned, the rotation handle stands right of the centre; dragged below it, half a turn in all.
        drag(3500000 + 1200000 + 4 * radius(), 1700000, -reach, 80);
        assertEquals(180f, box.rotation, 0.5f);
        // The two undos reverse the two rotations in turn.
        undo(2);
        assertEquals(0f, box.rotation, 0f);
        assertArrayEquals(START, rect(box));
    }

    @Test
    public void aTableChosenWholeResizesFromItsCornersAndMovesByItsBody() {
        // Half a radius above and to the left of the table's top-left corner at 1000000,3500000,
        // which selects the whole table rather than a cell.
        tap(1000000 - radius() / 2.0, 3500000 - radius() / 2.0);
        assertEquals(TableSelection.SelectMode.select_table, ((TableSelection) editor.getActiveContext()).getSelectMode());
        int[] start = rect(table);
        // One pixel in EMU, used as the slack for the third corner.
        int pixel = Math.round(1 / scale());
        int d10 = Math.round(10 / scale());
        int d20 = Math.round(20 / scale());
        // Top right corner 20 right and 10 down: the bottom left stays.
        drag(7000000, 3500000, 20, 10);
        assertNear("top right", new int[] {1000000, 3500000 + d10, 7000000 + d20, 4500000}, edges(table), 3);
        // Bottom left corner 10 right and 20 down: the top right stays.
        int[] before = edges(table);
        // Later corners are read from the current edges, since each resize moved some of them.
        drag(before[0], before[3], 10, 20);
        assertNear("bottom left", new int[] {before[0] + d10, before[1], before[2], before[3] + d20}, edges(table), 3);
        // Bottom right corner 20 left and 10 up: the top left stays.
        before = edges(table);
        drag(before[2], before[3], -20, -10);
        assertNear("bottom right", new int[] {before[0], before[1], before[2] - d20, before[3] - d10}, edges(table), pixel);
        // The column widths are rescaled with the table, so they still add up to its width within
        // 2 EMU.
        assertEquals(table.width, table.getColumnWidths().get(0) + table.getColumnWidths().get(1), 2);
        before = rect(table);
        // Grabs the body at its centre, away from every handle.
        drag(before[0] + before[2] / 2.0, before[1] + before[3] / 2.0, 20, 20);
        assertNear("moved", new int[] {before[0] + d20, before[1] + d20, before[2], before[3]}, rect(table), 1);
        undo(6);
        // After the undos, both the rectangle and the two 3000000 EMU columns are back.
        assertArrayEquals(start, rect(table));
        assertArrayEquals(new Integer[] {3000000, 3000000}, table.getColumnWidths().toArray(new Integer[0]));
    }

    @Test
    public void aPictureResizesFromACornerKeepingTheOppositeOneAndMovesByItsBody() {
        // The picture spans 7500000,2000000 to 8700000,3200000; this tap at its centre selects it
        // as a frame.
        tap(8100000, 2600000);
        assertTrue(editor.getActiveContext() instanceof FrameObject);
        int d = Math.round(20 / scale());
        // Its top-left corner is dragged 20 px up and to the left, while the bottom-right at
        // 8700000,3200000 stays.
        drag(7500000, 2000000, -20, -20);
        assertNear("top left", new int[] {7500000 - d, 2000000 - d, 8700000, 3200000}, edges(picture), 1);
        // The new centre lies d/2 further up and to the left; a 20 px downward drag from there
        // moves both the top and the bottom down by d.
        drag(8100000 - d / 2.0, 2600000 - d / 2.0, 0, 20);
        assertNear("moved", new int[] {7500000 - d, 2000000, 8700000, 3200000 + d}, edges(picture), 1);
        undo(3);
        assertArrayEquals(new int[] {7500000, 2000000, 1200000, 1200000}, rect(picture));
    }
}
