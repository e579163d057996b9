package unnamed;

/** A cell of a table row, with its fill and text; gridSpan and merges as read. */
public final class TableCell extends TableContainer {
    public int gridSpan = 1;
    public boolean merged;
    public int rowSpan = 1;

    public int getColumnIndex() {
        // Each a:tc of a row stands in one grid column, the cells a span covers included.
        return parent.getChildren().indexOf(this);
    }
}
