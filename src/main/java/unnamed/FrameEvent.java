package unnamed;

/** Set the selected frame's box: its size (target) and its top left corner at x, y (EMU). */
public final class FrameEvent extends UndoAction {
    public final Size target;
    public final int x;
    public final int y;

    public FrameEvent(Size target, int x, int y) {
        this.target = target;
        this.x = x;
        this.y = y;
    }
}
