package unnamed;

/**
 * A place in a shape's text: a run's text and the offset of a character in it. Whether the caret
 * stands before or after that character is the cell's trailing flag.
 */
public final class TextPosition {
    private TextElement element;
    private int offset;

    public TextPosition(TextElement element, int offset) {
        this.element = element;
        this.offset = offset;
    }

    public TextPosition(TextPosition other) {
        this(other.element, other.offset);
    }

    public TextElement getElement() {
        return element;
    }

    public int getOffset() {
        return offset;
    }

    public void set(TextElement element, int offset) {
        this.element = element;
        this.offset = offset;
    }

    /** True when the offset names a character of the run. */
    public boolean isValid() {
        return element != null && offset >= 0 && offset < element.getLength();
    }

    public boolean isFirst() {
        return offset <= 0;
    }

    public boolean isLast() {
        return offset >= element.getLength() - 1;
    }

    public boolean sameElement(TextPosition other) {
        return other != null && element == other.element;
    }

    /** One character on, into the next run of the paragraph at a run's end. */
    public void next() {
        offset++;
        TextParagraph run = ((TextRun) element).run;
        if (offset >= run.getTextLength() && run.getParagraphList() != null) {
            TextParagraph following = run.getNext();
            if (following != null) {
                element = following.getElement();
                offset = 0;
            }
        }
    }

    /** One character back, into the previous run of the paragraph at a run's start. */
    public void previous() {
        offset--;
        TextParagraph run = ((TextRun) element).run;
        if (offset < 0 && run.getParagraphList() != null) {
            TextParagraph before = run.getPrevious();
            while (before != null && before.getTextLength() == 0) {
                before = before.getPrevious();
            }
            if (before != null) {
                element = before.getElement();
                offset = before.getTextLength() - 1;
            }
        }
    }

    public void retreat() {
        previous();
    }

    public void movePrevious() {
        previous();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextPosition && ((TextPosition) o).element == element && ((TextPosition) o).offset == offset;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(element) * 31 + offset;
    }

    /** The run text the position points into. */
    public TextRun getRef() {
        return (TextRun) element;
    }

    /** Points at the offset of the run at a place of a paragraph. */
    public void set(DocNode node, int offset) {
        TextParagraph run = node.run();
        set(run == null ? element : run.getElement(), offset);
    }

    /** The run text the position points into, as a node. */
    public TextRun getRunNode() {
        return (TextRun) element;
    }

    public TextRun getPlaceholder() {
        return (TextRun) element;
    }

    public TextRun getLeaf() {
        return (TextRun) element;
    }

    /** The line the position is on: a paragraph is one line, so the paragraph's index in its body. */
    public int getLine() {
        Object owner = element.getOwner();
        return owner instanceof TextBody ? ((TextBody) owner).paragraphIndexOf(this) : 0;
    }
}
