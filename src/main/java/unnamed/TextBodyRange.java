package unnamed;

import java.util.List;

/** Paragraphs copied out of a shape's text, in order. */
public final class TextBodyRange {
    private final List<ParagraphList> paragraphs;

    TextBodyRange(List<ParagraphList> paragraphs) {
        this.paragraphs = paragraphs;
    }

    public int getCount() {
        return paragraphs.size();
    }

    /** The first copied run. */
    public TextParagraph getFirst() {
        return paragraphs.isEmpty() ? null : paragraphs.get(0).getRuns().get(0);
    }

    /** The last copied run. */
    public TextParagraph getLast() {
        List<TextParagraph> runs = paragraphs.isEmpty() ? null : paragraphs.get(paragraphs.size() - 1).getRuns();
        return runs == null ? null : runs.get(runs.size() - 1);
    }

    /** The copied text, a line break between paragraphs. */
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
}
