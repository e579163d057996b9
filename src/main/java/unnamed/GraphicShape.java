package unnamed;

/**
 * A shape as the graphic that create, insert, paste and replace commands work on: for a slide's
 * shape tree the place new shapes go, for a frame the frame. Two graphics of one shape are equal.
 */
public class GraphicShape extends Placeholder implements ShapeHolder {
    private final GroupShape shape;

    public GraphicShape(GroupShape shape) {
        this.shape = shape;
    }

    @Override
    public GroupShape getHolderShape() {
        return shape;
    }

    /** The graphic itself, as the shape it draws. */
    public Placeholder getShape() {
        return this;
    }

    /** The shape tree of a slide's graphic (p:spTree), or the shape's parts. */
    @Override
    public Placeholder getChild(ShapeContent type, int index) {
        return type == ShapeContent.P2006_SPTREE ? shape.getShapeTree() : shape.getContainer().getChild(type, index);
    }

    @Override
    public Placeholder getParentNode() {
        return shape.getParentNode();
    }

    @Override
    public SlidePart getPart() {
        return shape.getPart();
    }

    @Override
    public int getWidth() {
        return shape.getWidth();
    }

    @Override
    public int getHeight() {
        return shape.getHeight();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GraphicShape && ((GraphicShape) o).shape == shape;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(shape);
    }
}
