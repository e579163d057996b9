package unnamed;

/** The bounds of the selected table, kept by the document for drawing its frame; null for none. */
public final class RectStore {
    private Rect2 bounds;

    public void set(Rect2 bounds) {
        this.bounds = bounds;
    }

    public Rect2 get() {
        return bounds;
    }
}
