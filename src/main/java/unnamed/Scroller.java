package unnamed;

/** Pans the slide view of a controller. */
public class Scroller {
    private final BaseController owner;

    public Scroller(BaseController owner) {
        this.owner = owner;
    }

    public EditorSession getOwnerViewer() {
        return owner.getViewer();
    }

    /** Moves the view over the slide by the distance, in pixels. */
    public void scrollBy(int dx, int dy) {
        owner.appContext.pageView.panBy(dx, dy);
    }

    /** Moves the view with none of the limits a subclass puts on scrollBy. */
    public void scrollUnbounded(int dx, int dy) {
        owner.appContext.pageView.panBy(dx, dy);
    }
}
