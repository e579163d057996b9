package unnamed;

/** The text piece of a run (one per run): the element text positions point into. */
public final class TextRun extends Placeholder implements TextElement {
    final TextParagraph run;

    TextRun(TextParagraph run) {
        this.run = run;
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
