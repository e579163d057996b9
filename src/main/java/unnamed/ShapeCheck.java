package unnamed;

/** Whether a shape's text is fixed: a shape with no text and no placeholder takes no typing. */
public final class ShapeCheck {
    private final GroupShape shape;

    public ShapeCheck(GroupShape shape) {
        this.shape = shape;
    }

    public boolean isFixed() {
        return shape == null || shape.getTextBody() == null && shape.placeholderType == null;
    }
}
