package unnamed;

/** The fill of text (a:solidFill or a:noFill of a run's properties). */
public final class FillStyle {
    /** ARGB, or null for no fill. */
    public final Integer color;

    public FillStyle(Integer color) {
        this.color = color;
    }
}
