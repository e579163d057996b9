package unnamed;

/** The bounds of the selected table, kept by the document for drawing its frame; null for none. */
public final class RectStore {
    private Bounds bounds;

    public void set(Bounds bounds) {
        this.bounds = bounds;
    }

    public Bounds get() {
        return bounds;
    }
}
