package unnamed;

/**
 * The session as the view's controllers reach it: the viewport's zoom and page, the navigation
 * (zoom steps, paging) and the view's controller chain.
 */
public abstract class EditorSession {
    /** Each zoom step multiplies or divides the zoom by this. */
    static final float ZOOM_STEP = 1.25f;
    static final float MAX_ZOOM = 4f;
    private final Viewport viewport = new Viewport();
    private final Navigation navigation = new Navigation();
    private final ViewHost viewHost = new ViewHost();
    private final NavigationListener navigationListener = new NavigationListener();

    public abstract PageState getPageState();

    public abstract PresentationView getView();

    public abstract SlideList getSlideList();

    public Viewport getViewport() {
        return viewport;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public ViewHost getViewHost() {
        return viewHost;
    }

    public NavigationListener getNavigationListener() {
        return navigationListener;
    }

    public final class Viewport {
        public float getZoom() {
            return getPageState().getZoom();
        }

        /** The least zoom is the one that fits the page. */
        public float getMinZoom() {
            return getPageState().getFitZoom();
        }

        public int getCurrentPage() {
            return getPageState().getCurrentPage();
        }
    }

    public final class Navigation {
        private volatile boolean busy;

        public boolean isBusy() {
            return busy;
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
        }

        /** In read-only and shared modes clicks pass through the slide's objects. */
        public boolean canClickThrough() {
            return getPageState().getMode() != Mode.EDIT;
        }

        public void zoomIn() {
            getPageState().zoomTo(null, Math.min(MAX_ZOOM, getPageState().getZoom() * ZOOM_STEP));
            getView().refresh();
        }

        public void zoomOut() {
            getPageState().zoomTo(null, Math.max(getPageState().getFitZoom(), getPageState().getZoom() / ZOOM_STEP));
            getView().refresh();
        }
    }

    public final class ViewHost {
        public ControllerChain getListener() {
            return getView().chain;
        }
    }

    /** Back and forward a slide. */
    public final class NavigationListener {
        public void onBack() {
            int page = getPageState().getCurrentPage();
            if (page > 0) {
                getPageState().goToPage(page - 1);
            }
        }

        public void onForward() {
            int page = getPageState().getCurrentPage();
            if (page + 1 < getSlideList().getCount()) {
                getPageState().goToPage(page + 1);
            }
        }
    }
}
