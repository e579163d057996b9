package unnamed;

/** The text piece of a run (one per run): the element text positions point into. */
public final class TextRun extends Placeholder implements TextElement {
    final TextParagraph run;

    TextRun(TextParagraph run) {
        this.run = run;
    }

    /** The text of the run at the iterator's place, or of a new empty run when there is none. */
    public TextRun(TextRangeIterator at) {
        Object r = at.current == null ? null : at.current.findAncestor(ElementType.A2006_R);
        this.run = r instanceof TextParagraph ? ((TextParagraph) r).getPlaceholder() : new TextParagraph("");
    }

    /** The run the text belongs to. */
    @Override
    public TextParagraph getParent() {
        return run;
    }

    @Override
    int getTextLength() {
        return getLength();
    }

    @Override
    public ElementType getType() {
        return ElementType.P2006_PIECE;
    }

    @Override
    public Placeholder getParentNode() {
        return run;
    }

    public String getText() {
        return run.getText();
    }

    public void setText(String text) {
        run.setText(text);
    }

    @Override
    public int getLength() {
        return run.getTextLength();
    }

    @Override
    public Object getOwner() {
        ParagraphList list = run.getParagraphList();
        return list == null || !list.getRuns().contains(run) ? null : list.body;
    }

    /** The run this text belongs to. */
    public TextParagraph toList() {
        return run;
    }
}
