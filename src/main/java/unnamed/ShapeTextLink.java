package unnamed;

/** A whole linked shape as the target of typing. */
public final class ShapeTextLink implements TextTarget {
    public Object shape;

    public ShapeTextLink() {
    }

    /** A whole paragraph as the target: the paragraph's view. */
    public ShapeTextLink(ParagraphView paragraph) {
        this.shape = paragraph;
    }
}
