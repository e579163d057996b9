package unnamed;

/** A glow around text (a:glow of a run's effect list). */
public final class EffectStyle {
    /** ARGB, or null for no glow. */
    public final Integer color;
    /** The glow's radius in EMU. */
    public final int radius;

    public EffectStyle(Integer color, int radius) {
        this.color = color;
        this.radius = radius;
    }
}
