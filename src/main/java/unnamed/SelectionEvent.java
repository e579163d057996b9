package unnamed;

/** Select the text from the caret to a point of the slide (EMU). */
public class SelectionEvent extends UndoAction {
    private final Point point;

    public SelectionEvent(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
