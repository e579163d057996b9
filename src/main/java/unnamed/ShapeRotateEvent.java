package unnamed;

/** Rotate the selected shape (or the target shape) by the angle in degrees, clockwise, about the centre point. */
public final class ShapeRotateEvent extends UndoAction {
    public final GroupShape target;
    public final float angle;
    public final Point center;

    public ShapeRotateEvent(GroupShape target, float angle, Point center) {
        this.target = target;
        this.angle = angle;
        this.center = center;
    }
}
