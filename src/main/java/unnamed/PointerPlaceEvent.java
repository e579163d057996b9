package unnamed;

/** Put the caret at a point of the view (pixels), in the selected text or the text under the point. */
public final class PointerPlaceEvent extends UndoAction {
    private final int x;
    private final int y;

    public PointerPlaceEvent(int x, int y) {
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
