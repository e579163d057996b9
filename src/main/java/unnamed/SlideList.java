package unnamed;

/** The slides of the open document, as the loader read them from the host's file. */
public final class SlideList {
    private final PresentationSession session;
    private volatile PresentationDocument document = new PresentationDocument();
    private volatile boolean modified;

    SlideList(PresentationSession session) {
        this.session = session;
    }

    public int getCount() {
        return document.getSlideCount();
    }

    public PresentationDocument getDocument() {
        return document;
    }

    /** Reads the file again; the view and thumbnails follow. */
    public void reload() throws java.io.IOException {
        document = session.getLoader().load(session.host.getFilePath());
        session.controller.mHandler.post(() -> session.getPreviewList().notifyDataSetChanged());
    }

    /** Renders the thumbnails ahead of the side panel. */
    public void preload() {
        session.getPreviewList().preload();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
