package unnamed;

/**
 * A drag of the selected shape's bottom left corner by a distance on the screen: the left moves by
 * the horizontal distance (the width shrinks by it), and the height grows by the vertical one.
 */
public final class ResizeEvent2 extends UndoAction {
    private final int deltaX;
    private final int deltaY;

    public ResizeEvent2(int deltaX, int deltaY) {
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
