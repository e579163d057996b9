package unnamed;

/** The outline of text (the a:ln of a run's properties): its colour and dash. */
public final class LineStyle {
    /** ARGB, or null for no outline. */
    public final Integer color;
    /** The preset dash ("solid", "dash", "sysDot", ...). */
    public final String dash;

    public LineStyle(Integer color, String dash) {
        this.color = color;
        this.dash = dash;
    }
}
