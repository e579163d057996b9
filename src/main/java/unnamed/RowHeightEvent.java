package unnamed;

/** Set the height (EMU) of the table row at the index. */
public final class RowHeightEvent extends UndoAction {
    public final int index;
    public final int height;

    public RowHeightEvent(int index, int height) {
        this.index = index;
        this.height = height;
    }
}
