package unnamed;

/** Move the selected shape so that its top left corner is at the target point of the slide (EMU). */
public final class ShapeMoveEvent extends UndoAction {
    public final Point target;

    public ShapeMoveEvent(Point target) {
        this.target = target;
    }

    public int getX() {
        return target.getX();
    }

    public int getY() {
        return target.getY();
    }
}
