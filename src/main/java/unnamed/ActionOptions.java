package unnamed;

/** The look an action gives a shape: fill and outline colours (ARGB, null for none) and outline width in EMU. */
public final class ActionOptions {
    public final Integer fillColor;
    public final Integer lineColor;
    public final int lineWidth;

    public ActionOptions(Integer fillColor, Integer lineColor, int lineWidth) {
        this.fillColor = fillColor;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
    }
}
