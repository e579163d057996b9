package unnamed;

/** A cell of a table and an offset in the table's text: which cell, and where its text starts. */
public final class CellPosition {
    public CellIndex index;
    public int offset;
}
