package unnamed;

/** Give the selected shape an entrance effect on click ("appear" or "fade"), or none for null. */
public final class AnimationEvent extends UndoAction {
    public final String effect;

    public AnimationEvent(String effect) {
        this.effect = effect;
    }
}
