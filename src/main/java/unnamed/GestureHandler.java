package unnamed;

/**
 * A stage of a controller: detectors (GestureDetectorHandler) catch their gesture and mark the event, the
 * action after them (GestureActionHandler) acts on it and completes it.
 */
public abstract class GestureHandler {
    /** Whether this handler catches the event (same role as accepts). */
    public boolean matches(InputEvent evt) {
        return false;
    }

    public boolean accepts(InputEvent evt) {
        return matches(evt);
    }

    /** Acts on an event a detector before it caught (same role as handle). */
    public void perform(InputEvent evt) {
        handle(evt);
    }

    public void handle(InputEvent evt) {
    }

    /** Calls the gesture's callback; true when the handler dealt with the event itself. */
    final boolean dispatch(InputEvent evt) {
        switch (evt.type) {
            case POINTER_FLING: return onFling(evt);
            case POINTER_DOUBLE_CLICK: return onDoubleClick(evt);
            case POINTER_CLICK: return onClickEnd(evt);
            case MOUSESCROLL: return onMouseScroll(evt);
            case KEY_RELEASED: return onKeyScroll(evt);
            case POINTER_UP: return onPointerUp(evt);
            case POINTER_DOWN: return onPointerDown(evt);
            case POINTER_SCROLL: return onScroll(evt);
            case POINTER_LONGPRESSED: return onLongPressEnd(evt);
            case POINTER_MOVE: return onMove(evt);
            default:
                onCancel(evt);
                return false;
        }
    }

    /**
     * An event no gesture callback takes, as the input method's are: caught as it is, so the
     * action after the detector acts on it.
     */
    public void onCancel(InputEvent evt) {
        markHandled(evt, false);
    }

    public boolean onFling(InputEvent evt) {
        return false;
    }

    public boolean onDoubleClick(InputEvent evt) {
        return false;
    }

    public boolean onClickEnd(InputEvent evt) {
        return onTap(evt);
    }

    public boolean onTap(InputEvent evt) {
        return false;
    }

    public boolean onMouseScroll(InputEvent evt) {
        return false;
    }

    public boolean onKeyScroll(InputEvent evt) {
        return false;
    }

    public boolean onPointerUp(InputEvent evt) {
        return onRelease(evt);
    }

    public boolean onRelease(InputEvent evt) {
        return false;
    }

    public boolean onPointerDown(InputEvent evt) {
        return onPress(evt);
    }

    public boolean onPress(InputEvent evt) {
        return false;
    }

    /** A drag moves the pointer: a handler that follows moves takes it as one. */
    public boolean onScroll(InputEvent evt) {
        return onMove(evt);
    }

    public boolean onLongPressEnd(InputEvent evt) {
        return onHold(evt);
    }

    public boolean onHold(InputEvent evt) {
        return false;
    }

    public boolean onMove(InputEvent evt) {
        return false;
    }

    /** Caught: the next handler acts; consumed as well when asked. */
    public void markHandled(InputEvent evt, boolean consume) {
        evt.detected = true;
        evt.consumed |= consume;
    }

    public void forward(InputEvent evt, boolean consume) {
        markHandled(evt, consume);
    }

    public void passThrough(InputEvent evt, boolean consume) {
        markHandled(evt, consume);
    }

    /** Acted on: consumed when handled, so no later controller sees it. */
    public void complete(InputEvent evt, boolean handled, boolean done) {
        evt.detected = true;
        evt.consumed |= handled && done;
    }

    public void forward(InputEvent evt, boolean handled, boolean done) {
        complete(evt, handled, done);
    }

    public void passThrough(InputEvent evt, boolean handled, boolean done) {
        complete(evt, handled, done);
    }
}
