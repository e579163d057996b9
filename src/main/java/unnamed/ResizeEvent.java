package unnamed;

/**
 * A drag of the selected shape's top right corner by a distance on the screen: the width grows by
 * the horizontal distance, and the top moves down by the vertical one (the height shrinks by it).
 */
public final class ResizeEvent extends UndoAction {
    private final int deltaX;
    private final int deltaY;

    public ResizeEvent(int deltaX, int deltaY) {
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
