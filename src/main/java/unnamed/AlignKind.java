package unnamed;

/**
 * Where the crossing axis meets this one: START at its max, CENTER at a given value, END at zero.
 */
public enum AlignKind {
    START, CENTER, END, BOTTOM
}
