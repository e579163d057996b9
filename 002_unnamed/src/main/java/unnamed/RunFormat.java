package unnamed;

/** A character format waiting at the caret for the next typed text. */
public final class RunFormat {
    public Boolean bold;
    public Boolean italic;
    public Boolean underline;
    public Integer size;
    public Integer color;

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
    }
}
