package unnamed;

/** A cell of a table row, with its fill and text; gridSpan and merges as read. */
public final class TableCell extends GroupShape {
    public int gridSpan = 1;
    public boolean merged;

    public int getColumnIndex() {
        int column = 0;
        for (GroupShape cell : parent.getChildren()) {
            if (cell == this) {
                break;
            }
            column += ((TableCell) cell).gridSpan;
        }
        return column;
    }
}
