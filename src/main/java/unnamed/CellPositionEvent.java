package unnamed;

/** Move to the table cell under a point of the view. */
public class CellPositionEvent extends UndoAction {
    private final int x;
    private final int y;

    public CellPositionEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
