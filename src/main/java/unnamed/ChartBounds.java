package unnamed;

/**
 * The plot area a chart part gives, as fractions of the chart's width and height: left and top
 * are positions, right and bottom the width and height.
 */
public class ChartBounds {
    private final ChartMode mode;
    private final double left, top, right, bottom;

    public ChartBounds(ChartMode mode, double left, double top, double width, double height) {
        this.mode = mode;
        this.left = left;
        this.top = top;
        this.right = width;
        this.bottom = height;
    }

    public ChartMode getMode() {
        return mode;
    }

    public double getLeft() {
        return left;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public double getBottom() {
        return bottom;
    }
}
