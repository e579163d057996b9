package unnamed;

/** Measurements kept for a shape's text; none are kept, text is measured when drawn. */
public final class NodeCache {
    public void clear() {
    }
}
