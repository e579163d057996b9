package unnamed;

/** What an input-method event asks. */
public enum InputMethodAction {
    INPUTMETHOD_DELETE,
    INPUTMETHOD_INSERT,
    INPUTMETHOD_REPLACE,
    INPUTMETHOD_TYPETEXT
}
