package unnamed;

/** Where a document was left: its page or row, zoom and auto-scroll. */
public final class FileViewState {
    public int position;
    public float scale;
    public boolean autoScroll;
}
