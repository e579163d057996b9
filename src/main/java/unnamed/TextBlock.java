package unnamed;

/** A text body as a block of the shape: its node, its format (anchor, direction, insets), its paragraphs. */
public final class TextBlock {
    private final TextBody body;

    TextBlock(TextBody body) {
        this.body = body;
    }

    /** The node the body's paragraphs sit in. */
    public Placeholder getContentNode() {
        return body.container;
    }

    /** Sets the format on the body; a null format changes nothing. */
    public void applyFormat(TextFormat format) {
        if (format != null) {
            format.applyTo(body);
        }
    }

    /** A table cell's style: in this model the cell's own body carries it. */
    public TextBlock getCellStyle() {
        return this;
    }

    public RunNode getParagraphs() {
        return new RunNode(body);
    }
}
