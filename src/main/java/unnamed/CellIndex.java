package unnamed;

/** The number of a table cell in reading order (row by row), from 0; -1 for no cell. */
public final class CellIndex {
    public final int value;

    private CellIndex(int value) {
        this.value = value;
    }

    public static CellIndex of(int value) {
        return new CellIndex(value);
    }
}
