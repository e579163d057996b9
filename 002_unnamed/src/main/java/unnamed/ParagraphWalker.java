package unnamed;

/** Walks the text of a shape paragraph by paragraph: its body, each paragraph, and each run a range touches (every run without a range). */
public final class ParagraphWalker {
    private ParagraphWalker() {
    }

    public interface Listener {
        void onBody(TextBody body);

        void onParagraphs(ParagraphList paragraph);

        void onParagraph(TextParagraph run);
    }

    public static void walk(ShapeContainer shape, TextSelection range, Listener listener) {
        TextBody body = TextBody.of(shape);
        listener.onBody(body);
        ParagraphList current = null;
        for (TextParagraph run : TextTreeVisitor.runsIn(body, range)) {
            if (run.getParagraphList() != current) {
                current = run.getParagraphList();
                listener.onParagraphs(current);
            }
            listener.onParagraph(run);
        }
    }
}
