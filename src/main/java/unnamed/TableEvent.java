package unnamed;

/** Asks for the selected table to be laid out again after its rows, columns or spans changed. */
public class TableEvent extends UndoAction {
}
