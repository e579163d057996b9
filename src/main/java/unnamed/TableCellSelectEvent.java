package unnamed;

/** Select the whole text of the table cell being edited. */
public class TableCellSelectEvent extends UndoAction {
}
