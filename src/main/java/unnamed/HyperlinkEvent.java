package unnamed;

/** Link the selected text to the address (null takes the link away). */
public final class HyperlinkEvent extends UndoAction {
    public final String url;

    public HyperlinkEvent(String url) {
        this.url = url;
    }
}
