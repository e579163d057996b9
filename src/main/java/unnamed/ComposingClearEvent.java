package unnamed;

/** Asks for the input method's composing text to be taken out before new text goes in. */
public final class ComposingClearEvent extends UndoAction {
}
