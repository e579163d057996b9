package unnamed;

/** Resize the selected cell's table to the size; its rows and columns scale with it. */
public final class TableResizeEvent extends UndoAction {
    public final Size size;

    public TableResizeEvent(Size size) {
        this.size = size;
    }
}
