package unnamed;

/** Set the width (EMU) of the table column at the index. */
public final class ColumnWidthEvent extends UndoAction {
    public final int index;
    public final int width;

    public ColumnWidthEvent(int index, int width) {
        this.index = index;
        this.width = width;
    }
}
