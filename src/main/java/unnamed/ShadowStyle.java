package unnamed;

/** An outer shadow of text (a:outerShdw): colour, blur and offset. */
public final class ShadowStyle {
    /** ARGB, or null for no shadow. */
    public final Integer color;
    /** Blur radius and distance from the text, in EMU. */
    public final int blur;
    public final int distance;
    /** The direction of the offset, in degrees clockwise from the right. */
    public final int direction;

    public ShadowStyle(Integer color, int blur, int distance, int direction) {
        this.color = color;
        this.blur = blur;
        this.distance = distance;
        this.direction = direction;
    }
}
