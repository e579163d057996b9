package unnamed;

/** A double tap in the selected text at a point of the view: the word there is selected. */
public class PointEvent extends UndoAction {
    private final int x;
    private final int y;

    public PointEvent(int x, int y) {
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
