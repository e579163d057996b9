package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The text of a shape or table cell: its paragraphs, vertical anchor and insets (EMU). */
public final class TextBody {
    /** "t", "ctr" or "b". */
    public String anchor = "t";
    public int leftInset = 91440;
    public int topInset = 45720;
    public int rightInset = 91440;
    public int bottomInset = 45720;
    private final List<ParagraphList> paragraphs = new ArrayList<>();

    public List<ParagraphList> getParagraphs() {
        return paragraphs;
    }

    /** The paragraphs' text joined with a line break each. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (ParagraphList p : paragraphs) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(p.getText());
        }
        return text.toString();
    }

    public boolean isEmpty() {
        return getText().isEmpty();
    }
}
