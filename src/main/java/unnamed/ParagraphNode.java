package unnamed;

/**
 * A paragraph as a node of its list (its properties, the item standing for it, its neighbours) and
 * as its laid-out line: a paragraph is laid out on one line, from the shape's left inset, one line
 * height below the paragraph before.
 */
public final class ParagraphNode extends ShapeNode implements ParagraphView, LayoutNode {
    final ParagraphList paragraph;

    ParagraphNode(ParagraphList paragraph) {
        super(paragraph.getNode());
        this.paragraph = paragraph;
    }

    public ParagraphProperties getProperties() {
        return paragraph.getPropertiesNode();
    }

    public ParagraphProperties getProps() {
        return getProperties();
    }

    /** The item that stands for the paragraph in a list command: its first run's text. */
    public Object getContent() {
        return paragraph.getItem();
    }

    public ParagraphNode getNext() {
        ParagraphList next = paragraph.getNextList();
        return next == null ? null : next.getParagraphNode();
    }

    public ParagraphNode getPrevious() {
        ParagraphList previous = paragraph.getPreviousList();
        return previous == null ? null : previous.getParagraphNode();
    }

    /** The offset of the line's first character in the paragraph. */
    public int getStartOffset() {
        return 0;
    }

    public int getCharCount() {
        return paragraph.getText().length();
    }

    /** The line after this one in the paragraph: none, the paragraph is one line. */
    public ParagraphNode getNextLine() {
        return null;
    }

    /** The width of each character of the line, in EMU, at each run's size. */
    public float[] measureCharWidths(TextMeasurer measurer, boolean withSpacing) {
        float[] widths = new float[getCharCount()];
        int at = 0;
        for (TextParagraph run : paragraph.getRuns()) {
            float[] w = measurer.measure(run.getText(), run.size);
            System.arraycopy(w, 0, widths, at, w.length);
            at += w.length;
        }
        return widths;
    }

    /** The line's left and top in its shape. */
    public Location getLocation(Location location) {
        TextBody body = paragraph.body;
        int top = 0;
        if (body != null) {
            top = body.topInset;
            for (ParagraphList p : body.getParagraphs()) {
                if (p == paragraph) {
                    break;
                }
                top += lineHeight(p);
            }
            location.left = body.leftInset;
        }
        location.top = top;
        return location;
    }

    /** A line's height: 1.2 times its largest size (18 pt by default), in EMU. */
    static int lineHeight(ParagraphList p) {
        int size = p.endSize > 0 ? p.endSize : 1800;
        for (TextParagraph run : p.getRuns()) {
            size = Math.max(size, run.size > 0 ? run.size : 1800);
        }
        return size * 12700 * 12 / 1000;
    }

    /** True when the paragraph's text starts right to left. */
    public boolean isRightToLeft() {
        String text = paragraph.getText();
        return !text.isEmpty() && !new java.text.Bidi(text, java.text.Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    }

    @Override
    public Placeholder getModel() {
        return paragraph;
    }

    /** The view of the shape the paragraph is in. */
    @Override
    public ShapeNode getParent() {
        TextBody body = paragraph.body;
        return body == null || body.container == null ? null : body.container.getShapeNode();
    }

    @Override
    public Placeholder getContainer() {
        TextBody body = paragraph.body;
        return body == null ? null : body.container;
    }

    @Override
    public int getHeight() {
        return lineHeight(paragraph);
    }

    /** The width the line is laid out in: the shape's width less its insets. */
    @Override
    public int getWidth() {
        TextBody body = paragraph.body;
        if (body == null || body.container == null) {
            return 0;
        }
        return body.container.getWidth() - body.leftInset - body.rightInset;
    }

    /** The shape the paragraph's text is in. */
    @Override
    public GroupShape getParentGroup() {
        TextBody body = paragraph.body;
        return body == null || body.container == null ? null : body.container.shape;
    }

    @Override
    public int getCellLength() {
        return getCharCount();
    }

    @Override
    public int getLineStart() {
        return getStartOffset();
    }

    @Override
    public int getLineEnd() {
        return getStartOffset() + getCharCount();
    }

    /** The paragraph the line shows, or null when it is empty. */
    @Override
    public Object getCellContent() {
        return getCharCount() == 0 ? null : paragraph;
    }
}
