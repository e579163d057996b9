package unnamed;

/** Put a picture on the current slide: the image file's bytes and the image's size in pixels. */
public final class ImageInsertEvent extends UndoAction {
    private final byte[] imageData;
    private final int width;
    private final int height;

    public ImageInsertEvent(byte[] imageData, int width, int height) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
