package unnamed;

/** A whole linked shape as the target of typing. */
public final class ShapeTextLink implements TextTarget {
    public Object shape;
}
