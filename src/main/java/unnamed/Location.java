package unnamed;

/** Where a laid-out line stands: its left and top in the shape, in EMU. */
public final class Location {
    int left;
    int top;

    public Location() {
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }
}
