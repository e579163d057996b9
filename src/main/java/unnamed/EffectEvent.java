package unnamed;

/** Give the selected shape a glow of the colour (ARGB) around its outline, or none for null. */
public final class EffectEvent extends UndoAction {
    public final Integer glow;

    public EffectEvent(Integer glow) {
        this.glow = glow;
    }
}
