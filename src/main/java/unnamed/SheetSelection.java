/*
 * Holds a row and column, both 0 until set replaces them together.
 */
package unnamed;

/** A sheet's selected cell. */
public final class SheetSelection {
    private int row;
    private int column;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public void set(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
