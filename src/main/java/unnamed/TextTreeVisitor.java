package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Walks the text of a shape: its body, its paragraphs, and each run a range touches (every run without a range). */
public final class TextTreeVisitor {
    private TextTreeVisitor() {
    }

    public interface Listener {
        void onBody(TextBody body);

        void onParagraphs(RunNode paragraphs);

        void onParagraph(TextParagraph run);
    }

    public static void visit(ShapeContainer shape, TextSelection range, Listener listener) {
        TextBody body = TextBody.of(shape);
        listener.onBody(body);
        listener.onParagraphs(new RunNode(body));
        for (TextParagraph run : runsIn(body, range)) {
            listener.onParagraph(run);
        }
    }

    /** The runs of the body that hold a character of the range, in order; all of them for no range. */
    static List<TextParagraph> runsIn(TextBody body, TextSelection range) {
        List<TextParagraph> runs = new ArrayList<>();
        int from = range == null ? 0 : body.indexOf(range.start);
        int to = range == null ? Integer.MAX_VALUE : body.indexOf(range.end);
        int at = 0;
        for (ParagraphList p : body.getParagraphs()) {
            for (TextParagraph run : p.getRuns()) {
                int end = at + run.getTextLength();
                if (range == null || at <= to && (end > from || run.getTextLength() == 0 && at >= from)) {
                    runs.add(run);
                }
                at = end;
            }
            at++;
        }
        return runs;
    }
}
