package unnamed;

/** Insert an empty table of the given rows and columns on the current slide. */
public final class TableCreateEvent extends UndoAction {
    public final int rows;
    public final int columns;

    public TableCreateEvent(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }
}
