package unnamed;

/** Works out the character format in force at an offset of a node's text. */
public final class StyleResolver {
    private StyleResolver() {
    }

    /**
     * The format of the run holding the character at the offset (counted in the text of the
     * shape the node is in), or of the last run before it; all fields set. An empty format when
     * there is no run.
     */
    public static RunFormat resolve(Placeholder node, int offset) {
        RunFormat format = new RunFormat();
        TextParagraph run = runAt(node, offset);
        if (run != null) {
            format.bold = run.bold;
            format.italic = run.italic;
            format.underline = run.underline;
            format.size = run.size;
            format.color = run.color;
            format.hyperlink = run.hyperlink == null ? "" : run.hyperlink;
        }
        return format;
    }

    private static TextParagraph runAt(Placeholder node, int offset) {
        Object container = node.findAncestor(ElementType.P2006_SP);
        if (container == null) {
            container = node.findAncestor(ElementType.A2006_TC);
        }
        if (!(container instanceof TextContainer)) {
            return null;
        }
        TextBody body = ((TextContainer) container).getTextBody();
        TextPosition position = body.getPosition(Math.max(offset, 0));
        if (position == null) {
            ParagraphList last = body.getParagraphs().isEmpty() ? null : body.getParagraphs().get(body.getParagraphs().size() - 1);
            return last == null ? null : last.getLastRun();
        }
        return ((TextRun) position.getElement()).toList();
    }
}
