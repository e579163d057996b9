package unnamed;

/** The edit view as text commands reach it: scrolls the caret into sight after an edit. */
public final class EditorView {
    private static final EditorView INSTANCE = new EditorView();

    private EditorView() {
    }

    public static EditorView getInstance() {
        return INSTANCE;
    }

    /** The slide view shows the whole slide, so the caret is always in sight. */
    public void scrollViewByCaretPos() {
    }
}
