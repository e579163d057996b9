package unnamed;

/**
 * A piece of laid-out text the caret moves in: a line of a paragraph, or a shape holding text. Its
 * line start and end are offsets of characters, its cell length the characters it holds.
 */
public interface LayoutNode {
    /** The shape around the piece, or null. */
    GroupShape getParentGroup();

    int getCellLength();

    int getLineStart();

    int getLineEnd();

    /** What the piece shows, or null when it holds nothing. */
    Object getCellContent();
}
