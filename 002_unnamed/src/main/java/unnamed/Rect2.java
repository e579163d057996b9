package unnamed;

/** A rectangle by its left, top, width and height. */
public final class Rect2 {
    public int left;
    public int top;
    public int width;
    public int height;

    public Rect2() {
    }

    public Rect2(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void translate(int dx, int dy) {
        left += dx;
        top += dy;
    }
}
