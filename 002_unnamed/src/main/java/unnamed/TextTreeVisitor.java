package unnamed;

import java.util.ArrayList;

/**
 * Walks the text of a shape: the body, then each paragraph and each of its runs that the range
 * covers, from the run of the range's start to the run of its end, or all of them without a range.
 */
public final class TextTreeVisitor {
    public interface Listener {
        void onBody(TextBody body);

        void onParagraphs(ParagraphList paragraph);

        void onParagraph(TextParagraph run);
    }

    private TextTreeVisitor() {
    }

    public static void visit(ShapeContainer shape, TextSelection range, Listener listener) {
        TextBody body = TextBody.of(shape);
        listener.onBody(body);
        TextParagraph first = range == null ? null : ((TextRun) range.start.getElement()).toList();
        TextParagraph last = range == null ? null : ((TextRun) range.end.getElement()).toList();
        boolean inside = range == null;
        // Copies are walked, so that a listener may split or add runs.
        for (ParagraphList paragraph : new ArrayList<>(body.getParagraphs())) {
            boolean entered = false;
            for (TextParagraph run : new ArrayList<>(paragraph.getRuns())) {
                if (run == first) {
                    inside = true;
                }
                if (inside) {
                    if (!entered) {
                        listener.onParagraphs(paragraph);
                        entered = true;
                    }
                    listener.onParagraph(run);
                }
                if (run == last) {
                    return;
                }
            }
        }
    }
}
