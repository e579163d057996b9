package unnamed;

/**
 * The properties of a shape's or cell's text body (a:bodyPr, for a cell a:tcPr): where the text is
 * anchored in its box, whether it is centred across it, and the scale it is shrunk to.
 */
public final class BodyProps implements ShapeProps {
    private final TextBody body;
    /** The anchor the text had before any change through these properties. */
    private final String initialAnchor;
    private Boolean centred;
    /** The font scale of a shrink-to-fit body; this editor draws text at full size, 1. */
    float scale = 1f;

    public BodyProps(TextBody body) {
        this.body = body;
        initialAnchor = body.anchor;
    }

    /** The text node of a placeholder shape (title, body, ...), whose format the text takes; null for other shapes. */
    public Placeholder getPlaceholder() {
        TextContainer container = body.container;
        return container != null && container.shape.placeholderType != null ? container : null;
    }

    /** Sets the anchor and the centred flag; a null anchor puts back the one the text had at first. */
    public void applyFormat(StyleValue value, Boolean flag) {
        body.anchor = value != null ? value.attribute : initialAnchor;
        centred = flag;
    }

    /** The properties of a table cell's text; a cell keeps them with its text body. */
    public BodyProps getCellProps() {
        return this;
    }

    @Override
    public StyleValue getValue() {
        return StyleValue.of(body.anchor);
    }

    @Override
    public Boolean getFlag() {
        return centred;
    }

    @Override
    public float getScale() {
        return scale;
    }
}
