package unnamed;

/**
 * An input event as the controllers see it: its action (type), pointers, clicks, fling velocity,
 * key code or wheel amount, and how far the controllers have handled it.
 */
public class InputEvent {
    public InputMethodAction type;
    public int clickCount;
    public float scrollAmount;
    public int keyCode;
    public float velocityX;
    public float velocityY;
    /** The pointer-down event a fling or scroll began with. */
    public InputEvent downEvent;
    public int pointerCount = 1;
    public int pointerType;
    float[] xs = new float[1];
    float[] ys = new float[1];
    /** A detector has caught it; the next handler acts on it. */
    boolean detected;
    /** An action has consumed it; no later controller sees it. */
    boolean consumed;

    public InputEvent() {
    }

    InputEvent(InputMethodAction type, float x, float y) {
        this.type = type;
        xs[0] = x;
        ys[0] = y;
    }

    public float getX(int pointer) {
        return xs[pointer];
    }

    public float getY(int pointer) {
        return ys[pointer];
    }

    public float pointerX(int pointer) {
        return getX(pointer);
    }

    public float pointerY(int pointer) {
        return getY(pointer);
    }

    public boolean isConsumed() {
        return consumed;
    }
}
