package unnamed;

/** Format the paragraphs the selection touches. */
public final class ParagraphEvent extends UndoAction {
    private final ParagraphFormat format;

    public ParagraphEvent(ParagraphFormat format) {
        this.format = format;
    }

    public ParagraphFormat getFormat() {
        return format;
    }
}
