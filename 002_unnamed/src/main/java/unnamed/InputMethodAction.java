package unnamed;

/** What an input event is: a pointer gesture, a key, the wheel. */
public enum InputMethodAction {
    POINTER_DOWN, POINTER_UP, POINTER_MOVE, POINTER_CLICK, POINTER_DOUBLE_CLICK, POINTER_LONGPRESSED,
    POINTER_SCROLL, POINTER_FLING, MOUSESCROLL, KEY_RELEASED
}
