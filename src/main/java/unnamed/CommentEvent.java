package unnamed;

/** Add a comment with the text to the selected shape. */
public final class CommentEvent extends UndoAction {
    public final String text;

    public CommentEvent(String text) {
        this.text = text;
    }
}
