package unnamed;

/** The paragraphs of a text body as the place runs are added to. */
public final class RunNode {
    private final TextBody body;

    RunNode(TextBody body) {
        this.body = body;
    }

    /** The first run of the first paragraph, or null when there is none. */
    public TextParagraph getFirstParagraph() {
        ParagraphList first = body.getParagraphs().first();
        return first == null ? null : first.getFirstRun();
    }

    /** Adds a paragraph at the end with an empty run, and returns the run. */
    public TextParagraph addParagraph(boolean withRun) {
        ParagraphList p = new ParagraphList();
        body.getParagraphs().add(p);
        return p.ensureRun(withRun);
    }

    public TextBody getBody() {
        return body;
    }
}
