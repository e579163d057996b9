package unnamed;

/** Merge the block of rows by columns cells whose top left cell is the selected one. */
public final class TableMergeEvent extends UndoAction {
    public final int rows;
    public final int columns;

    public TableMergeEvent(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }
}
