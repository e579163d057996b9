package unnamed;

/**
 * Draw a new shape on the current slide: its preset geometry ("rect", "ellipse", ...), its place
 * and size on the slide (EMU), its fill and outline colours (ARGB, null for none) and a gallery
 * style (see StyleEvent) drawn over them, or null.
 */
public final class ShapeCreateEvent extends UndoAction {
    private final String shapeType;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Integer fillColor;
    private final Integer lineColor;
    private final Point style;

    public ShapeCreateEvent(String shapeType, int x, int y, int width, int height, Integer fillColor, Integer lineColor, Point style) {
        this.shapeType = shapeType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.style = style;
    }

    public String getShapeType() {
        return shapeType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Integer getFillColor() {
        return fillColor;
    }

    public Integer getLineColor() {
        return lineColor;
    }

    public Point getStyle() {
        return style;
    }
}
