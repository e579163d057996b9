package unnamed;

/**
 * Moves the selected shape (a table with its rows and cells) so that its top left corner is at the
 * target point. Unless snapping is off, a shape pushed past an edge of the slide snaps back to it.
 */
public final class ShapeMoveCommand extends Command {
    private final Point target;
    private int dx;
    private int dy;
    /** When true the shape goes to the point as given, even partly off the slide. */
    public boolean snapDisabled;

    public ShapeMoveCommand(ActionContext context, Point target) {
        super(context);
        this.target = target;
        this.snapDisabled = true;
    }

    /**
     * Moves the selected shape to x, y of the slide (EMU). The container is the text node the
     * handler measured from (the shape's own, or the one around it); it is the shape that moves.
     */
    public ShapeMoveCommand(ActionContext context, ShapeContainer container, int x, int y) {
        super(context);
        this.target = new Point(x, y);
    }

    @Override
    public void execute() {
        int x = target.getX();
        int y = target.getY();
        if (!snapDisabled) {
            PresentationDocument doc = context.editor.getSlideList().getDocument();
            x = Math.max(Math.min(x, doc.slideWidth - context.shape.width), 0);
            y = Math.max(Math.min(y, doc.slideHeight - context.shape.height), 0);
        }
        dx = x - context.shape.x;
        dy = y - context.shape.y;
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
