package unnamed;

/**
 * Sets the size of a shape. A table keeps its rows fitted: a row grows to hold its cells' text,
 * and the rows below and the table move and grow with it.
 */
public final class ShapeResizer {
    private final TextContainer container;

    public ShapeResizer(ShapeContainer container) {
        this.container = (TextContainer) container;
    }

    public void setSize(int width, int height) {
        GroupShape shape = container.shape;
        shape.width = width;
        if (!(shape instanceof TableGrid)) {
            shape.height = height;
            return;
        }
        int y = shape.y;
        for (GroupShape row : shape.getChildren()) {
            int needed = row.height;
            for (GroupShape cell : row.getChildren()) {
                TextBody body = cell.textBody;
                int text = body == null ? 0 : SlideRenderer.textHeight(cell) + body.topInset + body.bottomInset;
                needed = Math.max(needed, text);
            }
            row.y = y;
            row.height = needed;
            for (GroupShape cell : row.getChildren()) {
                cell.y = y;
                cell.height = needed;
            }
            y += needed;
        }
        shape.height = Math.max(height, y - shape.y);
    }

    public ShapeContainer getShape() {
        return container;
    }

    public ShapeContainer getNode() {
        return container;
    }
}
