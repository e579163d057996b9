package unnamed;

/** What a text cell edits: a caret or range, or a linked shape. */
public interface TextTarget {
}
