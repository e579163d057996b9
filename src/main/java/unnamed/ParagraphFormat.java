package unnamed;

/** A paragraph format to give paragraphs; a null part leaves theirs as it is. */
public final class ParagraphFormat {
    /** "l", "ctr", "r" or "just". */
    public String align;
    /** The list level, 0 to 8. */
    public Integer level;
    /** Line spacing in 1/1000 of a percent of single spacing. */
    public Integer lineSpacing;

    void applyTo(ParagraphList paragraph) {
        if (align != null) {
            paragraph.align = align;
        }
        if (level != null) {
            paragraph.level = Math.max(0, Math.min(8, level));
        }
        if (lineSpacing != null) {
            paragraph.lineSpacing = lineSpacing;
        }
    }
}
