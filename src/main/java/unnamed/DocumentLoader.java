package unnamed;

/** Reads the document for the slide list, sizing what it renders to the screen's bounds. */
public final class DocumentLoader {
    private volatile Rect2 bounds = new Rect2(0, 0, 800, 600);

    public void setBounds(Rect2 bounds) {
        this.bounds = bounds;
    }

    public Rect2 getBounds() {
        return bounds;
    }

    PresentationDocument load(String path) throws java.io.IOException {
        return PresentationReader.read(path);
    }
}
