package unnamed;

/**
 * Text offsets of a shape's or cell's text: the characters of its runs, with a line break between
 * paragraphs.
 */
public final class ShapeIterator {
    private final TextBody body;

    public ShapeIterator(ShapeContainer container) {
        body = TextBody.of(container);
    }

    /** The position of the character at the offset. */
    public TextPosition positionAt(int index) {
        return body.getPosition(index);
    }

    /** The offset of the character a position of this text points at. */
    public int indexOf(TextPosition position) {
        return body.indexOf(position);
    }

    /** The offset of the character a position points at. */
    public static int indexOf(TextPosition position, ElementType type) {
        return ((TextBody) position.getElement().getOwner()).indexOf(position);
    }
}
