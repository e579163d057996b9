package unnamed;

/** Gesture state shared by the view's controllers. */
public final class GestureFlags {
    /** A pointer went down while a zoom was running. */
    public static boolean zoomInterrupted;

    private GestureFlags() {
    }
}
