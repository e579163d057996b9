package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Copies runs of a shape's text, with their paragraphs' and runs' formats, into paragraphs of their own. */
public final class TextWriter {
    public TextWriter() {
    }

    /**
     * Copies the runs from the run of the node from up to the node the marker closes (or the
     * run of the node to), both included. Null when from is in no paragraph.
     */
    public TextBodyRange copy(Placeholder from, Object to) {
        Object first = from.findAncestor(ElementType.A2006_R);
        Placeholder end = to instanceof EndMarker && ((Placeholder) to).owner != null ? ((Placeholder) to).owner : (Placeholder) to;
        Object last = end == null ? null : end.findAncestor(ElementType.A2006_R);
        if (!(first instanceof TextParagraph)) {
            return null;
        }
        TextParagraph run = ((TextParagraph) first).getPlaceholder();
        TextParagraph stop = last instanceof TextParagraph ? ((TextParagraph) last).getPlaceholder() : null;
        List<ParagraphList> copies = new ArrayList<>();
        ParagraphList p = run.getParagraphList();
        boolean started = false;
        while (p != null) {
            ParagraphList copy = new ParagraphList();
            copy.copyAttributes(p.getNode());
            for (TextParagraph r : p.getRuns()) {
                started |= r == run;
                if (started) {
                    TextParagraph c = new TextParagraph(r.getText());
                    c.copyFormat(r);
                    copy.getRuns().add(c);
                }
                if (r == stop) {
                    copies.add(copy);
                    return new TextBodyRange(copies);
                }
            }
            copies.add(copy);
            p = p.body == null ? null : p.getNextList();
        }
        return new TextBodyRange(copies);
    }
}
