package unnamed;

/** Colour the selected frame (ARGB, null for none): its fill with mode FILL, its outline with mode LINE. */
public final class FrameFillEvent extends UndoAction {
    public static final int FILL = 0;
    public static final int LINE = 1;
    public final Integer frame;
    public final int mode;

    public FrameFillEvent(Integer frame, int mode) {
        this.frame = frame;
        this.mode = mode;
    }
}
