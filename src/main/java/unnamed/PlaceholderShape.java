package unnamed;

/** A shape that fills a placeholder of its layout (title, body, ...), as a model node. */
public final class PlaceholderShape extends Placeholder implements ShapeHolder {
    private final GroupShape shape;

    public PlaceholderShape(GroupShape shape) {
        this.shape = shape;
    }

    @Override
    public GroupShape getHolderShape() {
        return shape;
    }

    /** The placeholder type ("title", "body", ...). */
    public String getPlaceholderType() {
        return shape.placeholderType;
    }

    @Override
    public Placeholder getParentNode() {
        return shape.getParentNode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaceholderShape && ((PlaceholderShape) o).shape == shape;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(shape);
    }
}
