package unnamed;

/** Give the selected shape an outer shadow, or take it away. */
public final class ShadowEvent extends UndoAction {
    public final boolean shadow;

    public ShadowEvent(boolean shadow) {
        this.shadow = shadow;
    }
}
