/*
 * Drives the presentation view with synthetic touch, mouse-wheel and key events, and checks zoom,
 * slide paging, double-tap selection and which handler of the view's gesture chain takes each
 * input. Each test opens the sample deck through PresentationTest.open, which waits until loading
 * settles, and tearDown releases every screen opened through PresentationTest.closeAll. The static
 * helpers build the raw events and hand them to the view as the platform would. fling and click
 * idle the main looper afterwards, so posted or delayed handling runs before the assertions. zoom
 * reads the page state's zoom, and 1 is the fit level every test starts from.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GesturesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File deck;

    @Before
    public void setUp() throws Exception {
        // A fresh sample deck in the rule's temporary folder for every test.
        deck = DeckWriter.deck(folder.getRoot());
        // Points the position tracker at no file, so a slide position recorded by an earlier test
        // is not restored into this deck.
        PageTracker.getInstance().track(null, 0);
        // Clears any read-only request, so the screen opens editable unless a test switches the
        // mode itself.
        AppState.requestReadOnly(false);
    }

    @org.junit.After
    public void tearDown() {
        PresentationTest.closeAll();
    }

    private PresentationView open(boolean readOnly) throws Exception {
        return open(deck, readOnly);
    }

    /**
     * Opens through StartPresentationActivity, as a user would. For readOnly, the page state is
     * switched to READONLY after loading instead of through the intent.
     */
    static PresentationView open(File deck, boolean readOnly) throws Exception {
        Presentation activity = PresentationTest.open(new Intent(RuntimeEnvironment.getApplication(), StartPresentationActivity.class)
                .putExtra("FILEPATH", deck.getPath()));
        if (readOnly) {
            activity.getController().getSlideHost().getPageState().setMode(Mode.READONLY);
        }
        return activity.getController().getSlideHost().getView();
    }

    static void touch(PresentationView view, long time, int action, float x, float y) {
        // Each event uses its own time as both down time and event time, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    static void tap(PresentationView view, long start, float x, float y) {
        // Down and up 50 ms apart at one point. Two of these started 150 ms apart, as the tests
        // do, form a double tap.
        touch(view, start, MotionEvent.ACTION_DOWN, x, y);
        touch(view, start + 50, MotionEvent.ACTION_UP, x, y);
    }

    /** A click: a tap, then the double-tap time passes. */
    private static void click(PresentationView view) {
        tap(view, SystemClock.uptimeMillis(), 100, 100);
        // Advancing the main looper by 400 ms lets delayed single-tap handling run before the test
        // inspects the chain.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    static void fling(PresentationView view, float dx, float dy) {
        // Worked case fling(view, 150, 10): the moves reach (250, 203.3), (300, 206.7) and (350,
        // 210) at 10, 20 and 30 ms, and the finger lifts at t+40 on (350, 210). That is 150 px in
        // 40 ms, while fling(view, 20, 0) covers 20 px in the same time.
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 200, 200);
        for (int i = 1; i <= 3; i++) {
            touch(view, t + 10 * i, MotionEvent.ACTION_MOVE, 200 + dx * i / 3, 200 + dy * i / 3);
        }
        touch(view, t + 40, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
        ShadowLooper.idleMainLooper();
    }

    static void wheel(PresentationView view, float amount) {
        // One mouse pointer with only the vertical scroll axis set. At fit, +1 zooms in and -1
        // leaves the zoom at 1.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, amount);
        long t = SystemClock.uptimeMillis();
        // Scroll actions are generic motion events, so they go through dispatchGenericMotionEvent
        // with the mouse source rather than through the touch path.
        view.dispatchGenericMotionEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
    }

    static void key(PresentationView view, int keyCode) {
        // A down followed by an up, as one full key press.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static float zoom(PresentationView view) {
        return view.session.getPageState().getZoom();
    }

    @Test
    public void wheelAndArrowsZoomAtFitAndDoubleTapGoesBackToFit() throws Exception {
        PresentationView view = open(false);
        // At fit, one wheel step raises the zoom from 1 to 1.25.
        wheel(view, 1f);
        assertEquals(1.25f, zoom(view), 0.001f);
        // Away from fit zoom the wheel and the arrows do not zoom.
        wheel(view, 1f);
        key(view, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1.25f, zoom(view), 0.001f);
        // Off the slide's text, which a double tap would edit.
        long t = SystemClock.uptimeMillis();
        tap(view, t, 100, 330);
        tap(view, t + 150, 100, 330);
        // Idling runs the double-tap handling before the zoom is read. Back at 1, the next arrow
        // zooms again to 1.25, showing that the fit state was restored.
        ShadowLooper.idleMainLooper();
        assertEquals(1f, zoom(view), 0.001f);
        key(view, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1.25f, zoom(view), 0.001f);
    }

    @Test
    public void aDoubleTapOnAShapeWithoutTextSelectsNothing() throws Exception {
        // Writes a one-shape deck with the shape's txBody element removed by the regex, so the
        // shape has no text body at all rather than an empty one.
        File plain = DeckWriter.write(new File(folder.getRoot(), "plain.pptx"),
                DeckWriter.sp(3, "", 500000, 300000, 5000000, 800000, "FFF2CC", "").replaceAll("<p:txBody>.*</p:txBody>", ""));
        PresentationView view = open(plain, false);
        // Maps a slide point given in EMU to view pixels, so the taps land on the shape.
        float[] at = PresentationTest.viewPoint(view, 1000000, 600000);
        long t = SystemClock.uptimeMillis();
        tap(view, t, at[0], at[1]);
        tap(view, t + 150, at[0], at[1]);
        ShadowLooper.idleMainLooper();
        // No active editing context means the double tap started no text editing on the textless
        // shape.
        assertEquals(null, view.getActiveContext());
    }

    @Test
    public void arrowDownAndWheelBackAtFitStayAtTheLeastZoom() throws Exception {
        PresentationView view = open(false);
        // At fit, both zoom-out inputs are expected to leave the zoom at 1, the least level.
        key(view, KeyEvent.KEYCODE_DPAD_DOWN);
        wheel(view, -1f);
        assertEquals(1f, zoom(view), 0.001f);
        for (int i = 0; i < 10; i++) {
            // Ten zoomIn calls must end clamped at MAX_ZOOM, never past it.
            view.session.getNavigation().zoomIn();
        }
        assertEquals(EditorSession.MAX_ZOOM, zoom(view), 0.001f);
    }

    @Test
    public void aFastRightSwipeAtFitZoomGoesBackASlide() throws Exception {
        PresentationView view = open(false);
        // Starts on the last of the three slides (index 2), so a backward swipe has a slide to go
        // to. The gesture counter is read beforehand for comparison.
        view.session.getPageState().goToPage(2);
        int gestures = view.chain.gestures;
        fling(view, 150, 10);
        assertEquals(1, view.session.getPageState().getCurrentPage());
        // The swipe detector must be the handler that took the fast fling.
        assertTrue(view.chain.activeHandler instanceof SwipeController.SwipeDetector);
        assertTrue(view.chain.gestures > gestures);
        // A slow swipe is only a fling.
        gestures = view.chain.gestures;
        // 20 px over 40 ms: the page stays at 1, and the counter rises by exactly one, for the
        // fling alone.
        fling(view, 20, 0);
        assertEquals(1, view.session.getPageState().getCurrentPage());
        assertEquals(gestures + 1, view.chain.gestures);
    }

    @Test
    public void aClickAtTheLeastZoomIsTakenByTheZoomController() throws Exception {
        PresentationView view = open(false);
        click(view);
        // Either zoom handler may take the click. The zoom must stay 1, and the chain must have
        // ended the gesture.
        assertTrue(view.chain.activeHandler instanceof ZoomController.ZoomResetHandler
                || view.chain.activeHandler instanceof ZoomController.ZoomClickFilter);
        assertEquals(1f, zoom(view), 0.001f);
        assertFalse(view.chain.inGesture);
    }

    @Test
    public void aClickInReadOnlyModePassesThroughAndBeginsAGesture() throws Exception {
        PresentationView view = open(true);
        click(view);
        // Taken before the zoom controller, which would end the gesture.
        assertTrue(view.chain.inGesture);
        // No handler owns the click.
        assertEquals(null, view.chain.activeHandler);
    }

    @Test
    public void pointerDownReachesItsListenerOnly() {
        // With no listener set, dispatchPointerDown returns false. After setListener it returns
        // the listener's result.
        PointerHandler pointer = new PointerHandler();
        InputEvent down = new InputEvent(InputMethodAction.POINTER_DOWN, 1, 1);
        assertFalse(pointer.dispatchPointerDown(down));
        boolean[] got = new boolean[1];
        // Every other callback returns false. got[0] is set only in onPointerDown, and only when
        // it receives the very object that was dispatched, compared by reference.
        pointer.setListener(new PointerHandler.PointerListener() {
            public boolean onPointerUp(InputEvent e) { return false; }
            public boolean onPointerDown(InputEvent e) { got[0] = e == down; return true; }
            public boolean onPointerMove(InputEvent e) { return false; }
            public boolean onPointerEnter(InputEvent e) { return false; }
            public boolean onPointerLeave(InputEvent e) { return false; }
            public boolean onPointerHover(InputEvent e) { return false; }
            public boolean onPointerScroll(InputEvent e) { return false; }
            public boolean onPointerCancel(InputEvent e) { return false; }
            public boolean onPointerClick(InputEvent e) { return false; }
            public boolean onPointerDrag(InputEvent e) { return false; }
        });
        assertTrue(pointer.dispatchPointerDown(down));
        assertTrue(got[0]);
    }
}
