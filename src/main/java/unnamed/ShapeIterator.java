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

    /**
     * The offset of the character a position points at; in an empty paragraph after the first, the
     * offset of the line break before it, which the caller's count steps over.
     */
    public static int indexOf(TextPosition position, ElementType type) {
        int index = ((TextBody) position.getElement().getOwner()).indexOf(position);
        return index > 0 && position.getElement().getLength() == 0 ? index - 1 : index;
    }
}
