package unnamed;

/** A block of cells from its anchor (top left) to its last cell (bottom right). */
public final class CellRange {
    public final CellAddress anchor;
    public final CellAddress last;

    public CellRange(int row1, int col1, int row2, int col2) {
        anchor = new CellAddress(Math.min(row1, row2), Math.min(col1, col2));
        last = new CellAddress(Math.max(row1, row2), Math.max(col1, col2));
    }

    public boolean contains(int row, int col) {
        return row >= anchor.row && row <= last.row && col >= anchor.column && col <= last.column;
    }

    /** "B2" or "B2:C5" as a range; "$" signs are allowed. */
    static CellRange parse(String ref) {
        String[] ends = ref.replace("$", "").split(":");
        long first = WorkbookLoader.cellKey(ends[0]);
        long second = WorkbookLoader.cellKey(ends[ends.length - 1]);
        return new CellRange((int) (first >> 20), (int) (first & 0xfffff), (int) (second >> 20), (int) (second & 0xfffff));
    }
}
