package unnamed;

/** Give the selected shape a new width and height, measured on the screen; its top left stays. */
public final class SizeEvent extends UndoAction {
    private final int width;
    private final int height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
