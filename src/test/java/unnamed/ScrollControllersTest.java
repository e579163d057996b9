/*
 * Drives a PresentationView opened through GesturesTest with synthetic touches, flings, key
 * presses and wheel steps, then checks the pan offsets, current page and zoom through the view's
 * session. Before each test the PageTracker singleton and the read-only request are reset and a
 * fresh deck is opened, and tearDown closes every presentation, so no test sees another's page or
 * zoom. The private drag helper sends a down, five moves and an optional up. Leaving the finger
 * down lets a test read the pan mid-gesture and then send the release itself.
 */
package unnamed;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GesturesTest.fling;
import static unnamed.GesturesTest.key;
import static unnamed.GesturesTest.tap;
import static unnamed.GesturesTest.touch;
import static unnamed.GesturesTest.wheel;
import static unnamed.GesturesTest.zoom;

/** Panning, paging by release, fling and keys, and the double click in text, on the 240x357 slide view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollControllersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PresentationView view;

    @Before
    public void setUp() throws Exception {
        File deck = DeckWriter.deck(folder.getRoot());
        // Resets the shared tracker before opening, so state left in the singleton by an earlier
        // test does not carry into this one.
        PageTracker.getInstance().track(null, 0);
        AppState.requestReadOnly(false);
        view = GesturesTest.open(deck, false);
    }

    @After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    /** A slow drag (no page-turning fling) from x,y by dx,dy in 5 steps; released unless told. */
    private void drag(float x, float y, float dx, float dy, boolean release) {
        // Moves are 60 ms apart and the up comes at 400 ms, so a 60 px drag covers 200 px/s over
        // its moves, well under the fling speeds tested below.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            // Each move goes a further fifth of the way: for dx = -20 the x offsets are -4, -8,
            // -12, -16 and -20.
            touch(view, t + 60 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5);
        }
        if (release) {
            touch(view, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy);
            // Runs what the release posted to the main looper before the caller asserts.
            ShadowLooper.idleMainLooper();
        }
    }

    private int page() {
        return view.session.getPageState().getCurrentPage();
    }

    private void goTo(int page) {
        view.session.getPageState().goToPage(page);
    }

    @Test
    public void aDragPansTheZoomedPageAcrossOnlyAndTheReleaseSettlesOnTheNearerEdge() {
        view.session.getNavigation().zoomIn();
        view.session.getNavigation().zoomIn();
        // 300x225 px: 30 px each way to pan across, none down.
        drag(120, 300, -20, -20, false);
        // Mid-drag the pan follows the finger with the opposite sign: 20 px left gives panX 20,
        // while the vertical pull has nothing to pan into.
        assertEquals(20, view.panX);
        assertEquals(0, view.panY);
        // Released at the drag's end point, the pan of 20 settles at 30, the edge it is nearer,
        // rather than at -30.
        touch(view, SystemClock.uptimeMillis() + 400, MotionEvent.ACTION_UP, 100, 280);
        assertEquals(30, view.panX);
        float[] p = view.placement();
        // With p[0] as pixels per slide unit and p[1] as the left offset, the slide's right edge
        // now meets the right edge of the 240 px view.
        assertEquals(240f, p[1] + view.session.getSlideList().getDocument().slideWidth * p[0], 1f);
        // A drag the other way settles on the left edge; its release on the title selects nothing.
        drag(100, 95, 40, 0, true);
        assertEquals(-30, view.panX);
        assertNull(view.getActiveContext());
        assertTrue(view.session.getPageState().getZoom() > 1.5f);
    }

    @Test
    public void inPageModeAReleasePulledAFifthTurnsThePageElseRecentresIt() {
        goTo(1);
        // 30 px is under the 48 px fifth, so page 1 stays and the pan recentres to 0.
        drag(60, 300, 30, 0, true);
        assertEquals(1, page());
        assertEquals(0, view.panX);
        // A fifth of the 240 px view is 48 px.
        drag(60, 300, 60, 0, true);
        assertEquals(0, page());
        assertEquals(0, view.panX);
        // A 60 px pull to the left turns forward again, from page 0 to page 1.
        drag(160, 300, -60, 0, true);
        assertEquals(1, page());
        // Zoomed in, a release pulled that far back goes to the page before at fit zoom.
        view.session.getNavigation().zoomIn();
        // Pulled 60 px right while zoomed in, the release returns to page 0 and drops the zoom to
        // 1.
        drag(60, 300, 60, 0, true);
        assertEquals(0, page());
        assertEquals(1f, zoom(view), 0.001f);
    }

    @Test
    public void flingsTurnThePageFasterThan800PxPerSecondAt1500WhenZoomedIn() {
        goTo(1);
        // 44 px in 40 ms: 1100 px/s to the left goes forward.
        fling(view, -44, 0);
        assertEquals(2, page());
        // From page 2 a further fast forward fling leaves the page at 2, as a further wheel step
        // does in the key test.
        fling(view, -150, 0);
        assertEquals(2, page());
        // Steeper than a swipe, still a fling back.
        fling(view, 150, 400);
        assertEquals(1, page());
        view.session.getNavigation().zoomIn();
        // Zoomed in, the same 1100 px/s fling is below the 1500 px/s needed, so the page stays.
        fling(view, -44, 0);
        assertEquals(1, page());
        // A 150 px fling with the helper's timing passes the zoomed-in threshold and turns
        // forward; the one after it turns back to 1.
        fling(view, -150, 10);
        assertEquals(2, page());
        fling(view, 150, 10);
        assertEquals(1, page());
        // Fling turns keep the zoom, unlike the zoomed release past a fifth, which falls back to
        // fit zoom.
        assertEquals(1.25f, zoom(view), 0.001f);
    }

    @Test
    public void zoomedInArrowKeysAndTheWheelPageThroughSlidesAndCloseTheMenu() {
        view.session.getNavigation().zoomIn();
        SelectionManager.SelectionState menu = view.session.getSelectionManager().getSelectionState();
        // Opens the context menu so the key press below can be seen to close it as well as turn
        // the page.
        menu.showContextMenuAt(10, 10);
        key(view, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, page());
        assertNull(menu.getMenu());
        wheel(view, -1f);
        assertEquals(2, page());
        wheel(view, -1f);
        assertEquals(2, page());
        // One wheel step up returns to page 1, and the left key then goes to page 0.
        wheel(view, 1f);
        key(view, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, page());
        assertEquals(1.25f, zoom(view), 0.001f);
        // Not while text is being edited.
        tap(view, SystemClock.uptimeMillis(), 100, 110);
        assertTrue(view.getActiveContext() instanceof CellNode);
        // With the title cell's text active after the tap, the right key leaves the page at 0.
        key(view, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, page());
    }

    @Test
    public void aDoubleTapInTextShowsTheContextMenuAboveItAndKeepsTheZoom() {
        view.session.getNavigation().zoomIn();
        long t = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at the same point make the double tap; idling the looper runs what
        // they posted.
        tap(view, t, 100, 110);
        tap(view, t + 150, 100, 110);
        ShadowLooper.idleMainLooper();
        CellNode cell = (CellNode) view.getActiveContext();
        assertEquals("Quarterly Review", cell.shape.textBody.getText());
        SelectionManager.SelectionState menu = view.session.getSelectionManager().getSelectionState();
        assertEquals(SelectionManager.Menu.CONTEXT, menu.getMenu());
        float[] p = view.placement();
        int left = Math.round(p[1] + cell.shape.x * p[0]);
        int right = Math.round(p[1] + (cell.shape.x + cell.shape.width) * p[0]);
        // The menu's x is the rounded midpoint of the cell's left and right edges in view pixels.
        assertEquals(left + (right - left) / 2, menu.getX());
        // The menu's y is the cell's top in view pixels less 16 and 38, which puts it above the
        // text.
        assertEquals(Math.round(p[2] + cell.shape.y * p[0]) - 16 - 38, menu.getY());
        assertEquals(1.25f, zoom(view), 0.001f);
    }
}
