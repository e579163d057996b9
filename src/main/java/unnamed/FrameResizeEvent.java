package unnamed;

/** Resize the selected frame from its top left corner; with mode KEEP_RATIO the height follows the new width. */
public final class FrameResizeEvent extends UndoAction {
    public static final int FREE = 0;
    public static final int KEEP_RATIO = 1;
    public final Size target;
    public final int mode;

    public FrameResizeEvent(Size target, int mode) {
        this.target = target;
        this.mode = mode;
    }
}
