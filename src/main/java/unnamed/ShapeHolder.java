package unnamed;

/**
 * What a shape holds (for a text shape or a table cell, its text container), seen from the shape
 * that holds it: as the shape, as the graphic a new or pasted shape goes into, and its properties.
 */
public interface ShapeHolder {
    /** The shape that holds the content. */
    GroupShape getHolderShape();

    /** The holder's text container. */
    ShapeContainer get();

    /** The node around the holder: for a text container, its shape. */
    Placeholder getParent();

    default ShapeHolder asShapeHolder() {
        return getHolderShape();
    }

    default ShapeHolder asShapeElement() {
        return getHolderShape();
    }

    /** The shape as the graphic that commands insert into or replace. */
    default ShapeHolder asPlaceholder() {
        return new GraphicShape(getHolderShape());
    }

    default GraphicShape asGraphic() {
        return new GraphicShape(getHolderShape());
    }

    default GroupShape asGroupNode() {
        return getHolderShape();
    }

    default ShapeProperties getProperties() {
        return getHolderShape().getProperties();
    }

    /** The shapes of the holder's shape of the given type (a table's rows), in order. */
    default Iterable<Placeholder> getChildrenOfType(ElementType type) {
        java.util.List<Placeholder> found = new java.util.ArrayList<>();
        for (GroupShape child : getHolderShape().getChildren()) {
            if (child.getType() == type) {
                found.add(child);
            }
        }
        return found;
    }

    default Factory getFactory() {
        return Factory.INSTANCE;
    }

    /** Makes what a selection binds to for a holder: the holder's shape. */
    final class Factory {
        static final Factory INSTANCE = new Factory();

        public GroupShape create(ShapeHolder holder) {
            return holder.getHolderShape();
        }
    }
}
