package unnamed;

/** A caret (start and end the same position) or a range, its end character included. */
public final class TextSelection implements TextRangeBase {
    public TextPosition start;
    public TextPosition end;
    public TextPosition startRef;
    public TextPosition endRef;

    public TextSelection(TextPosition caret) {
        this(caret, caret);
    }

    public TextSelection(TextPosition start, TextPosition end) {
        this.start = start;
        this.end = end;
        this.startRef = start;
        this.endRef = end;
        this.position = start;
    }

    /** The caret: where the selection starts. */
    public TextPosition position;

    /** True for a range of characters, false for a caret. */
    public boolean isRange() {
        return start != end && !start.equals(end);
    }

    public boolean hasSelection() {
        return isRange();
    }

    public boolean isCollapsed() {
        return !isRange();
    }

    public boolean isEmpty() {
        return !isRange();
    }

    /** True for a range, as against a caret (the style actions' name for isRange). */
    public boolean isWhole() {
        return isRange();
    }

    /** True while the selection's text is still in its body. */
    public boolean isActive() {
        return start != null && start.getElement() != null && start.getElement().getOwner() != null;
    }
}
