/*
 * An immutable width and height. The getters return the same values as the public final fields.
 */
package unnamed;

/** A width and height in EMU. */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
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
