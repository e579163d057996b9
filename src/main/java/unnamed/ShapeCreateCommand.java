package unnamed;

/**
 * Draws a new shape on the slide: its preset geometry at a place and size of the slide (EMU), with
 * a fill and an outline colour, and a gallery style over them when one is given.
 */
public final class ShapeCreateCommand extends ShapeInsertCommand {
    private final String shapeType;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Integer fillColor;
    private final Integer lineColor;
    private final Point style;

    /** The target is the selected slide's placeholder, as the handler finds it (a GraphicShape). */
    public ShapeCreateCommand(ActionContext context, ShapeHolder target, String shapeType, int x, int y, int width, int height,
            Integer fillColor, Integer lineColor, Point style) {
        super(context, target);
        this.shapeType = shapeType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.style = style;
    }

    @Override
    protected GroupShape create(PresentationDocument doc) {
        GroupShape shape = new GroupShape();
        if (shapeType != null) {
            shape.geometry = shapeType;
        }
        shape.x = x;
        shape.y = y;
        shape.width = Math.max(1, width);
        shape.height = Math.max(1, height);
        shape.fillColor = fillColor;
        shape.lineColor = lineColor;
        if (style != null) {
            StyleCommand.applyStyle(shape, style);
        }
        return shape;
    }
}
