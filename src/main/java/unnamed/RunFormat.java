package unnamed;

/** A character format waiting at the caret for the next typed text. */
public final class RunFormat {
    public Boolean bold;
    public Boolean italic;
    public Boolean underline;
    public Integer size;
    public Integer color;
    /** A link's address; "" takes the link away. */
    public String hyperlink;

    void applyTo(TextParagraph run) {
        if (bold != null) {
            run.bold = bold;
        }
        if (italic != null) {
            run.italic = italic;
        }
        if (underline != null) {
            run.underline = underline;
        }
        if (size != null) {
            run.size = size;
        }
        if (color != null) {
            run.color = color;
        }
        if (hyperlink != null) {
            run.hyperlink = hyperlink.isEmpty() ? null : hyperlink;
        }
    }
}
