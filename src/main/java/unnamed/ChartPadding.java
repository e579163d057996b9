package unnamed;

/**
 * Where the title under the plot goes: its top, its height and its left edge.
 */
public class ChartPadding {
    public float top;
    public float titleHeight;
    float leftEdge;

    public float getLeftEdge() {
        return leftEdge;
    }
}
