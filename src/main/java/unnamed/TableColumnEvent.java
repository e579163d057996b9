package unnamed;

/** Insert a column at the index (0 = left of the first column), or delete the column at the index. */
public final class TableColumnEvent extends UndoAction {
    private final int index;
    public final boolean delete;

    public TableColumnEvent(int index, boolean delete) {
        this.index = index;
        this.delete = delete;
    }

    public int getIndex() {
        return index;
    }
}
