package unnamed;

/** Composing text from the input method; merge folds it into the previous edit. */
public final class TextInputEvent extends UndoAction {
    private final String text;
    private final boolean merge;

    public TextInputEvent(String text, boolean merge) {
        this.text = text;
        this.merge = merge;
    }

    public String getText() {
        return text;
    }

    public boolean isMerge() {
        return merge;
    }
}
