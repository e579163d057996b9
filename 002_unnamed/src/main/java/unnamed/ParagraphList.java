package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A paragraph (a:p): its runs, alignment, list level and bullet. */
public final class ParagraphList {
    /** "l", "ctr", "r" or "just"; null for the shape's default. */
    public String align;
    public int level;
    public boolean bullet;
    /** Size of new text at the paragraph's end, in hundredths of a point; 0 for the default. */
    public int endSize;
    private final List<TextParagraph> runs = new ArrayList<>();

    public List<TextParagraph> getRuns() {
        return runs;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (TextParagraph run : runs) {
            text.append(run.getText());
        }
        return text.toString();
    }
}
