package unnamed;

/**
 * The pages' state shared by the slide view and the show: the mode, the current page (kept in the
 * document host and tracked to be restored), zoom and the show's settings.
 */
public final class PageState {
    private final DocumentHost host;
    private final PresentationSession session;
    private final PageGraph graph = new PageGraph();
    private volatile Mode mode = Mode.EDIT;
    private float scale = 1f;
    private float zoom = 1f;
    private int index;
    private int startIndex;
    private boolean animated = true;
    private boolean looping;
    private boolean fullscreen;
    /** The page the presenter's panel shows: the selected cell's slide, or none. */
    private SlidePart content;

    PageState(DocumentHost host, PresentationSession session) {
        this.host = host;
        this.session = session;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public PageGraph getGraph() {
        return graph;
    }

    public int getCurrentIndex() {
        return host.getCurrentIndex();
    }

    public void setCurrentIndex(int index) {
        host.setCurrentIndex(index);
        PageTracker.getInstance().track(host.getFilePath(), index + 1);
        graph.notifyPage(index);
    }

    public int getPageCount() {
        return session.getSlideList().getCount();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Zooms about a point of the page, or its centre when null. */
    public void zoomTo(Point anchor, float zoom) {
        this.zoom = zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /** The zoom at which the page fits the view. */
    public float getFitZoom() {
        return 1f;
    }

    public int getCurrentPage() {
        return getCurrentIndex();
    }

    /** Shows the page in its centred place. */
    public void goToPage(int index) {
        setCurrentIndex(index);
        session.getView().setPan(0, 0);
        session.getView().refresh();
    }

    /** The current page's slide, or null when there is none. */
    public SlidePart getPage() {
        PresentationDocument doc = session.getSlideList().getDocument();
        int index = getCurrentIndex();
        return index >= 0 && index < doc.getSlideCount() ? doc.getSlide(index) : null;
    }

    public HitTester getHitTester() {
        return session.getHitTester();
    }

    public int getPageIndex() {
        return getCurrentIndex();
    }

    /** Maps points of the slide view to the slide as it is drawn now. */
    public AffineTransform getTransform() {
        return new AffineTransform(session.getView().placement());
    }

    public PageState getPresenter() {
        return this;
    }

    public PageState getContentPanel() {
        return this;
    }

    public void setContent(SlidePart content) {
        this.content = content;
    }
}
