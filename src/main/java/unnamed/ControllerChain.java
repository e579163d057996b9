package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide view's controllers in order. It turns the view's touches, keys and wheel into input
 * events, hands pointer-downs through its pointer source, gives each event to the controllers until
 * one consumes it, and follows the gesture they report.
 */
public final class ControllerChain extends GestureDetector.SimpleOnGestureListener implements PageView.Listener, PointerHandler.PointerListener,
        TextState.InputListener {
    final List<BaseController> controllers = new ArrayList<>();
    private final PointerHandler pointer = new PointerHandler();
    private final GestureDetector detector;
    private final PresentationView view;
    private InputEvent down;
    private boolean pressOnText;
    Object activeHandler;
    boolean inGesture;
    int gestures;

    ControllerChain(PresentationView view) {
        this.view = view;
        detector = new GestureDetector(view.getContext(), this);
        pointer.setListener(this);
        AppContext context = new AppContext(view);
        controllers.add(new DoubleClickController(context));
        controllers.add(new DoubleTapZoomController(context));
        controllers.add(new SwipeController(context));
        controllers.add(new FlingController(context));
        controllers.add(new FlingBackController(context));
        controllers.add(new FlingForwardController(context));
        controllers.add(new ScrollEventController(context));
        controllers.add(new KeyScrollController(context));
        controllers.add(new ClickRestoreController(context));
        controllers.add(new ClickThrottleController(context));
        controllers.add(pointerSelection = new PointerSelectionController(context));
        controllers.add(new SelectionResetController(context));
        controllers.add(new ZoomController(context));
        // Page mode pans and turns the page at fit zoom and settles every release; zoomed in, its
        // wheel handler lets the drag on to the scroll controller.
        controllers.add(new PageScrollController(context));
        controllers.add(new ScrollController(context));
        // The edit tools: taps and double taps in shapes and cells see every event first, and so does
        // a drag that starts on the edited text.
        controllers.add(0, new ChartSelectTool(context));
        controllers.add(1, new ShapeDragTool(context));
    }

    /** Takes a controller that handled the wheel into the chain if it is not there yet. */
    public void attach(BaseController controller) {
        if (!controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    boolean dispatch(InputEvent evt) {
        for (BaseController controller : controllers) {
            // A release that ends a pan is the page controllers', not a release on the selection.
            if (controller == pointerSelection && evt.type == InputMethodAction.POINTER_UP && view.isPanning()) {
                continue;
            }
            if (controller instanceof ShapeDragTool && evt.type != InputMethodAction.POINTER_DOWN && !view.isDragging()) {
                continue;
            }
            if (controller.handleEvent(evt)) {
                return true;
            }
        }
        return false;
    }

    boolean onTouch(MotionEvent event) {
        if (onHandleTouch(event)) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
            doubleTapped = false;
        }
        boolean handled = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The release ends a pan; only then is it kept from the view's tap.
            boolean panned = view.isPanning();
            handled |= dispatch(event(InputMethodAction.POINTER_UP, event)) && panned;
            view.setScrolling(false);
            // A long press is no tap: its release is kept from the view's tap as well.
            handled |= longPressed;
            // So is the second release of a double tap.
            handled |= doubleTapped;
            view.dragging = false;
        }
        return handled;
    }

    boolean onKeyUp(int keyCode) {
        InputEvent evt = new InputEvent(InputMethodAction.KEY_RELEASED, 0, 0);
        evt.keyCode = keyCode;
        evt.pointerType = 1;
        return dispatch(evt);
    }

    boolean onWheel(MotionEvent event) {
        InputEvent evt = event(InputMethodAction.MOUSESCROLL, event);
        evt.scrollAmount = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        return dispatch(evt);
    }

    private static InputEvent event(InputMethodAction type, MotionEvent event) {
        InputEvent evt = new InputEvent(type, event.getX(), event.getY());
        evt.pointerCount = event.getPointerCount();
        evt.pointerType = event.getToolType(0);
        return evt;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        down = event(InputMethodAction.POINTER_DOWN, e);
        pressOnText = view.session.isOnEditedText(Math.round(e.getX()), Math.round(e.getY()));
        pointer.dispatchPointerDown(down);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        InputEvent evt = event(InputMethodAction.POINTER_CLICK, e);
        evt.clickCount = 1;
        return dispatch(evt);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        doubleTapped = true;
        InputEvent evt = event(InputMethodAction.POINTER_DOUBLE_CLICK, e);
        evt.clickCount = 2;
        return dispatch(evt);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        InputEvent evt = event(InputMethodAction.POINTER_SCROLL, e2);
        evt.downEvent = down;
        // A press on the edited text that moves drags in it.
        view.dragging = pressOnText;
        view.getScrollEvent().distanceX = distanceX;
        view.getScrollEvent().distanceY = distanceY;
        return dispatch(evt);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        InputEvent evt = event(InputMethodAction.POINTER_FLING, e2);
        evt.downEvent = down;
        // Signed as the scroll distances are: a fling to the right is a pull back, as a drag is.
        evt.velocityX = -velocityX;
        evt.velocityY = -velocityY;
        return dispatch(evt);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        longPressed = true;
        dispatch(event(InputMethodAction.POINTER_LONGPRESSED, e));
    }

    /** Set by a double tap until the next pointer goes down. */
    private boolean doubleTapped;
    /** Set by a long press until the next pointer goes down. */
    private boolean longPressed;
    private BaseController pointerSelection;

    @Override
    public void onGesture() {
        gestures++;
    }

    @Override
    public void setActiveHandler(Object handler) {
        activeHandler = handler;
    }

    @Override
    public void beginGesture() {
        inGesture = true;
    }

    @Override
    public void finishGesture() {
        inGesture = false;
    }

    @Override
    public void applyHandling(Object handler) {
        activeHandler = handler;
    }

    @Override
    public void startHandling(Object handler) {
        activeHandler = handler;
        inGesture = true;
    }

    @Override
    public boolean onPointerDown(InputEvent evt) {
        return dispatch(evt);
    }

    @Override
    public boolean onPointerUp(InputEvent evt) {
        return dispatch(evt);
    }

    @Override
    public boolean onPointerMove(InputEvent evt) {
        return dispatch(evt);
    }

    @Override
    public boolean onPointerEnter(InputEvent evt) {
        return false;
    }

    @Override
    public boolean onPointerLeave(InputEvent evt) {
        return false;
    }

    @Override
    public boolean onPointerHover(InputEvent evt) {
        return false;
    }

    @Override
    public boolean onPointerScroll(InputEvent evt) {
        return dispatch(evt);
    }

    @Override
    public boolean onPointerCancel(InputEvent evt) {
        return false;
    }

    @Override
    public boolean onPointerClick(InputEvent evt) {
        return dispatch(evt);
    }

    @Override
    public boolean onPointerDrag(InputEvent evt) {
        return dispatch(evt);
    }

    /** The text tools, which take the input method's edits: typed, inserted, composing and deleted text. */
    private TabListController typeTool;
    private TextInsertTool insertTool;
    private TextReplaceTool replaceTool;

    /** Hands an input-method edit (such as a delete from the soft keyboard) to the controllers. */
    @Override
    public void onInputMethodEvent(InputEvent evt) {
        textTools();
        dispatch(evt);
    }

    /** Text from the input method: typed, inserted, or put in place of the composing text (kept composing while replacing). */
    void onInputText(InputMethodAction type, CharSequence text, boolean replacing) {
        textTools();
        typeTool.keyText = text;
        insertTool.text = text;
        replaceTool.text = text;
        replaceTool.replacing = replacing;
        dispatch(new InputEvent(type, 0, 0));
    }

    /** Takes the text tools into the chain the first time the input method edits. */
    private void textTools() {
        if (typeTool == null) {
            AppContext context = new AppContext(view);
            typeTool = new TabListController(context);
            insertTool = new TextInsertTool(context);
            replaceTool = new TextReplaceTool(context);
            controllers.add(typeTool);
            controllers.add(insertTool);
            controllers.add(replaceTool);
            controllers.add(new TextDeleteTool(context));
        }
    }

    /** The drag on a handle or the body of the selected object that the touch makes, if any. */
    ShapeHandleDrag handleDrag;

    /**
     * A touch that starts on a handle of the selected object, or on the body of one that moves, is a
     * tap to the controllers until it moves past the touch slop; from then on it is the handle's
     * drag (or the move), and the selected object gets its event at the release.
     */
    private boolean onHandleTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            handleDrag = ShapeHandleDrag.at(view, event.getX(), event.getY());
        }
        if (handleDrag == null) {
            return false;
        }
        if (!handleDrag.moving && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getX() - handleDrag.downX, event.getY() - handleDrag.downY) > android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
            handleDrag.moving = true;
            // The controllers let go of the press that now drags the handle or the body.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            detector.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!handleDrag.moving) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            handleDrag.release(event.getX(), event.getY());
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            handleDrag = null;
        }
        return true;
    }
}
