/*
 * Holds a mutable width and height as two public float fields.
 */
package unnamed;

public class TextBounds {
    public float width;
    public float height;

    public TextBounds(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
