package unnamed;

/**
 * A chart font: size in px and colour.
 */
public class TextStyle {
    public float size;
    public int color;
    public boolean bold;

    public TextStyle(float size, int color) {
        this.size = size;
        this.color = color;
    }
}
