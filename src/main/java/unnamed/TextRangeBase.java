package unnamed;

/** A caret or range of characters a text cell can select. */
public interface TextRangeBase extends TextTarget {
}
