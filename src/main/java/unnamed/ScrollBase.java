package unnamed;

/**
 * The page moves of the scroll, fling and key controllers. The slide may be panned past its edges;
 * on release a page pulled far enough past its leading or trailing edge turns, one pulled past its
 * overhang snaps back, and a zoomed page settles on whole rows and columns of the viewport.
 */
public abstract class ScrollBase extends BaseController {
    /** Room the scroll bar takes at the foot of the viewport, in pixels. */
    static final int SCROLL_BAR_THICK_RATIO = 8;
    /** A page turn keeps the pan of that axis, brought within the new page. */
    static final int KEEP_PAN = Integer.MIN_VALUE;

    /** The pan a page turn sets on each axis (0 centres the page), or KEEP_PAN. */
    protected int lockX = KEEP_PAN;
    protected int lockY = KEEP_PAN;

    public ScrollBase(AppContext appContext) {
        super(appContext);
    }

    /** The zoom at which the page fits the view. */
    public float getBaseZoom() {
        return getViewer().getPageState().getFitZoom();
    }

    protected boolean canGoBack() {
        return getViewer().getPageState().getCurrentPage() > 0 && isPulledBack();
    }

    protected void goBack() {
        turnPage(false);
    }

    public boolean canGoForward() {
        return getViewer().getPageState().getCurrentPage() < getViewer().getCount() - 1 && isPulledForward();
    }

    protected void goForward() {
        turnPage(true);
    }

    /** In page mode a page pulled back turns, or on the first page goes back to its place. */
    protected boolean canGoBackInPageMode() {
        return isPulledBack();
    }

    public boolean canCenterHorizontally() {
        return pageBounds().getWidth() <= viewBounds().getWidth() && appContext.pageView.panX != 0;
    }

    public void centerHorizontally() {
        appContext.pageView.setPan(0, appContext.pageView.panY);
    }

    public boolean canScrollDown() {
        return appContext.pageView.panY < -overhangY();
    }

    public void scrollDown() {
        appContext.pageView.setPan(appContext.pageView.panX, -overhangY());
    }

    public boolean canScrollUp() {
        return appContext.pageView.panY > overhangY();
    }

    public void scrollUp() {
        appContext.pageView.setPan(appContext.pageView.panX, overhangY());
    }

    public boolean canScrollRight() {
        return appContext.pageView.panX < -overhangX();
    }

    public void scrollRight() {
        appContext.pageView.setPan(-overhangX(), appContext.pageView.panY);
    }

    public boolean canScrollLeft() {
        return appContext.pageView.panX > overhangX();
    }

    public void scrollLeft() {
        appContext.pageView.setPan(overhangX(), appContext.pageView.panY);
    }

    public boolean canScrollToNextRow() {
        return rowStop() > appContext.pageView.panY + overhangY();
    }

    public void scrollToNextRow() {
        appContext.pageView.setPan(appContext.pageView.panX, rowStop() - overhangY());
    }

    public boolean canScrollToPreviousRow() {
        return rowStop() < appContext.pageView.panY + overhangY();
    }

    public void scrollToPreviousRow() {
        appContext.pageView.setPan(appContext.pageView.panX, rowStop() - overhangY());
    }

    public boolean canScrollToNextColumn() {
        return columnStop() > appContext.pageView.panX + overhangX();
    }

    public void scrollToNextColumn() {
        appContext.pageView.setPan(columnStop() - overhangX(), appContext.pageView.panY);
    }

    public boolean canScrollToPreviousColumn() {
        return columnStop() < appContext.pageView.panX + overhangX();
    }

    public void scrollToPreviousColumn() {
        appContext.pageView.setPan(columnStop() - overhangX(), appContext.pageView.panY);
    }

    /** No page before the first, and none while the navigation is busy. */
    public boolean isFlingBackBlocked() {
        return getViewer().getNavigation().isBusy() || getViewer().getPageState().getCurrentPage() == 0;
    }

    public boolean isFlingForwardBlocked() {
        return getViewer().getNavigation().isBusy()
                || getViewer().getPageState().getCurrentPage() >= getViewer().getCount() - 1;
    }

    public void scrollBackward() {
        turnPage(false);
    }

    public void scrollForward() {
        turnPage(true);
    }

    /** Turns a page, then sets the pan the locks ask for, within the new page. */
    private void turnPage(boolean forward) {
        int panX = appContext.pageView.panX;
        int panY = appContext.pageView.panY;
        if (forward) {
            getViewer().getNavigationListener().onForward();
        } else {
            getViewer().getNavigationListener().onBack();
        }
        int x = lockX == KEEP_PAN ? panX : lockX;
        int y = lockY == KEEP_PAN ? panY : lockY;
        int ox = overhangX();
        int oy = overhangY();
        appContext.pageView.setPan(Math.max(-ox, Math.min(ox, x)), Math.max(-oy, Math.min(oy, y)));
    }

    /** Pulled past the leading edge by a fifth of the viewport. */
    private boolean isPulledBack() {
        Bounds view = viewBounds();
        if (getViewer().getViewport().getOrientation() == FlowDirection.HORZ) {
            return appContext.pageView.panX < -overhangX() - view.getWidth() / 5;
        }
        return appContext.pageView.panY < -overhangY() - view.getHeight() / 5;
    }

    private boolean isPulledForward() {
        Bounds view = viewBounds();
        if (getViewer().getViewport().getOrientation() == FlowDirection.HORZ) {
            return appContext.pageView.panX > overhangX() + view.getWidth() / 5;
        }
        return appContext.pageView.panY > overhangY() + view.getHeight() / 5;
    }

    /** The nearest offset from the page top that starts a viewport-high row, or the page's foot. */
    private int rowStop() {
        return stop(appContext.pageView.panY + overhangY(), viewBounds().getHeight(), 2 * overhangY());
    }

    private int columnStop() {
        return stop(appContext.pageView.panX + overhangX(), viewBounds().getWidth(), 2 * overhangX());
    }

    /** The whole step nearest the offset, or the end when that is nearer; within 0 and the end. */
    private static int stop(int offset, int step, int end) {
        int stop = Math.min(end, Math.round((float) offset / Math.max(1, step)) * Math.max(1, step));
        return Math.abs(end - offset) < Math.abs(stop - offset) ? end : Math.max(0, stop);
    }

    /** How far the page may pan each way across: half of what it is wider than the viewport. */
    private int overhangX() {
        return Math.max(0, (pageBounds().getWidth() - viewBounds().getWidth()) / 2);
    }

    private int overhangY() {
        return Math.max(0, (pageBounds().getHeight() - viewBounds().getHeight()) / 2);
    }

    private Bounds pageBounds() {
        return getViewer().getPageLayout().getPageBounds(getViewer().getPageState().getCurrentPage());
    }

    private Bounds viewBounds() {
        return getViewer().getViewport().getBounds();
    }
}
