package unnamed;

/** A row of a table: its height in EMU; its children are the TableCells. */
public final class TableRow extends GroupShape {
    public int getIndex() {
        return parent.getChildren().indexOf(this);
    }

    /** The row's number in its table, counted from 1. */
    public int getRowIndex() {
        return getIndex() + 1;
    }
}
