package unnamed;

/** Put a new text box holding the text on the current slide. */
public final class TextCreateEvent extends UndoAction {
    private final String text;

    public TextCreateEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
