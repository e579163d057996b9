/*
 * Integer rectangles stored as a top-left corner plus a size. The right and bottom edges are taken
 * as left+width and top+height for hit tests, centres and unions.
 */
package unnamed;

/** A rectangle by its left, top, width and height. */
public final class Bounds {
    public int left;
    public int top;
    public int width;
    public int height;

    public Bounds() {
    }

    public Bounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Bounds copy() {
        return new Bounds(left, top, width, height);
    }

    public void setHeight(int height) {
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

    public boolean contains(float x, float y) {
        // Left and top edges count as inside, right and bottom edges don't: with left 10 and width
        // 5, x 10 hits and x 15 misses.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    public boolean contains(Point p) {
        return contains(p.getX(), p.getY());
    }

    public int centerX() {
        // Integer division rounds the half-width down, so left 0 with width 5 gives 2.
        return left + width / 2;
    }

    public int centerY() {
        return top + height / 2;
    }

    /** The smallest rectangle holding both; a null one counts as nothing. */
    public static Bounds union(Bounds a, Bounds b) {
        if (a == null || b == null) {
            // The result is always a new rectangle: a copy of whichever argument isn't null, or an
            // empty one at 0,0 when both are null.
            Bounds r = a == null ? b : a;
            return r == null ? new Bounds() : new Bounds(r.left, r.top, r.width, r.height);
        }
        int l = Math.min(a.left, b.left);
        int t = Math.min(a.top, b.top);
        int r = Math.max(a.left + a.width, b.left + b.width);
        int btm = Math.max(a.top + a.height, b.top + b.height);
        // Example: (0,0,10,10) and (5,5,10,10) reach right 15 and bottom 15, giving (0,0,15,15).
        return new Bounds(l, t, r - l, btm - t);
    }
}
