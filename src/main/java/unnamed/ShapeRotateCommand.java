package unnamed;

/**
 * Rotates a shape by an angle (degrees, clockwise) about a point: its own rotation grows by the
 * angle and its centre turns about the point (about its own centre when none is given).
 */
public final class ShapeRotateCommand extends Command {
    private final GroupShape target;
    private final float angle;
    private final Point center;
    private int[] before;
    private float rotation;

    public ShapeRotateCommand(ActionContext context, GroupShape target, float angle, Point center) {
        super(context);
        this.target = target != null ? target : context.shape;
        this.angle = angle;
        this.center = center;
    }

    @Override
    public void execute() {
        GroupShape shape = target;
        before = new int[] {shape.x, shape.y};
        rotation = shape.rotation;
        double cx = shape.x + shape.width / 2.0;
        double cy = shape.y + shape.height / 2.0;
        if (center != null) {
            double a = Math.toRadians(angle);
            double px = cx - center.getX();
            double py = cy - center.getY();
            cx = center.getX() + px * Math.cos(a) - py * Math.sin(a);
            cy = center.getY() + px * Math.sin(a) + py * Math.cos(a);
        }
        ShapeMoveCommand.translate(shape, (int) Math.round(cx - shape.width / 2.0) - shape.x, (int) Math.round(cy - shape.height / 2.0) - shape.y);
        shape.rotation = ((shape.rotation + angle) % 360 + 360) % 360;
    }

    @Override
    public void undo() {
        ShapeMoveCommand.translate(target, before[0] - target.x, before[1] - target.y);
        target.rotation = rotation;
    }
}
