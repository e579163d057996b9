package unnamed;

/** Cut the selected text. */
public final class TableCellEvent extends UndoAction {
}
