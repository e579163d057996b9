package unnamed;

/** A run of text (a:r; a:br is a run of "\n") with its character format. */
public final class TextParagraph {
    private String text;
    /** Size in hundredths of a point; 0 for the default. */
    public int size;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /** ARGB, or null for the default colour. */
    public Integer color;

    public TextParagraph(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextLength() {
        return text.length();
    }
}
