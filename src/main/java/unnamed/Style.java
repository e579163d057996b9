package unnamed;

/**
 * A line style of a chart part: gridlines, axis lines, tick marks.
 */
public class Style {
    public boolean visible = true;
    public int color;
    public float width = 1f;

    public Style(int color) {
        this.color = color;
    }

    public boolean isVisible() {
        return visible;
    }
}
