package unnamed;

/** Move the selected frame so that its top left corner is at the target point (EMU). */
public final class FrameMoveEvent extends UndoAction {
    public final Point target;

    public FrameMoveEvent(Point target) {
        this.target = target;
    }
}
