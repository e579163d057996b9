package unnamed;

/** Moves the selected shape (a table with its rows and cells) so that its top left corner is at the target point. */
public final class ShapeMoveCommand extends Command {
    private final Point target;
    private int dx;
    private int dy;

    public ShapeMoveCommand(ActionContext context, Point target) {
        super(context);
        this.target = target;
    }

    @Override
    public void execute() {
        dx = target.getX() - context.shape.x;
        dy = target.getY() - context.shape.y;
        translate(context.shape, dx, dy);
    }

    @Override
    public void undo() {
        translate(context.shape, -dx, -dy);
    }

    static void translate(GroupShape shape, int dx, int dy) {
        shape.x += dx;
        shape.y += dy;
        for (GroupShape child : shape.getChildren()) {
            translate(child, dx, dy);
        }
    }
}
