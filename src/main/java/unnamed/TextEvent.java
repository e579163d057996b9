package unnamed;

/** Asks for the selected shape's text to be rewritten, or its caret re-placed after a text change. */
public class TextEvent extends UndoAction {
}
