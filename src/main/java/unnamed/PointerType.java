package unnamed;

/** Where input comes from. */
public enum PointerType {
    POINTER, KEY
}
