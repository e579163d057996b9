package unnamed;

/** Insert a row at the index (0 = above the first row), or delete the row at the index. */
public final class TableRowEvent extends UndoAction {
    private final int index;
    public final boolean delete;

    public TableRowEvent(int index, boolean delete) {
        this.index = index;
        this.delete = delete;
    }

    public int getIndex() {
        return index;
    }
}
