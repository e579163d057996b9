package unnamed;

/**
 * A drag of the selected shape's bottom left corner by a distance on the screen: the left moves by
 * the horizontal distance (the width shrinks by it), and the height grows by the vertical one.
 */
public final class BottomLeftResizeEvent extends UndoAction {
    private final int deltaX;
    private final int deltaY;

    public BottomLeftResizeEvent(int deltaX, int deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }
}
