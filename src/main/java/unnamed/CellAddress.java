package unnamed;

/** A cell's row and column, from 0. */
public final class CellAddress {
    public final int row;
    public final int column;

    public CellAddress(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
