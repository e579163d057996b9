package unnamed;

/** Paste the clipboard's text at the caret. */
public final class TextPasteEvent extends UndoAction {
    public boolean handled;
}
