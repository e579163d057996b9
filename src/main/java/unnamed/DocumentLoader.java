package unnamed;

/** Reads the document for the slide list, sizing what it renders to the screen's bounds. */
public final class DocumentLoader {
    private volatile Bounds bounds = new Bounds(0, 0, 800, 600);

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public Bounds getBounds() {
        return bounds;
    }

    PresentationDocument load(String path) throws java.io.IOException {
        return PresentationReader.read(path);
    }
}
