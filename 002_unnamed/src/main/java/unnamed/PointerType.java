package unnamed;

/** Where an input event comes from. */
public enum PointerType {
    INPUTMETHOD
}
