package unnamed;

/** Typed text to commit at the caret; "\r" starts a new paragraph. */
public final class NoticeMessage extends UndoAction {
    private final String text;

    public NoticeMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
