package unnamed;

/** Caret edits on the runs of a paragraph. */
public final class CaretOps {
    private CaretOps() {
    }

    /**
     * Takes the position's run out of its paragraph and puts the position after the last
     * character of the run before it. Nothing happens for a paragraph's first run.
     */
    public static void removeRun(TextPosition position) {
        TextParagraph run = new TextParagraph((TextRun) position.getElement());
        TextParagraph previous = run.getPrevious();
        if (previous == null) {
            return;
        }
        run.remove();
        position.set(previous.getElement(), previous.getTextLength());
    }
}
