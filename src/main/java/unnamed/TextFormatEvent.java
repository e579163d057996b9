package unnamed;

/** A format asked for the selected text from the edit toolbar or menu. */
public class TextFormatEvent extends UndoAction {
}
