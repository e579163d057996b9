/*
 * Adapts the panning controller to page mode. The constructor rebuilds the handler list with a
 * scroll wheel detector, a fling scroll handler and a click handler. A one-finger scroll that is
 * below the fit zoom snaps the zoom back to fit. goBack and goForward both post a task to the UI
 * thread. That task ends scrolling, recenters the current page at the base zoom and then tells the
 * navigation listener to go back or forward.
 */
package unnamed;

/**
 * Controller for panning in page mode.
 */
public final class PageScrollController extends ScrollController {

    public PageScrollController(AppContext appContext) {
        super(appContext);
        
        lockX = 0;
        lockY = 0;
        
        HandlerList handlers = this.handlers;
        // The list is cleaned after super has added its PointerDownHandler, ScrollHandler and
        // ClickHandler, and before the page-mode handlers are added below.
        handlers.clean();

        handlers.add(new ScrollWheelHandler());
        handlers.add(new FlingScrollHandler());
        handlers.add(new ScrollController.ClickHandler());
    }

    /**
     * Returns the center of page pageIndex's layout bounds. scrollToSelected uses it as the anchor
     * for zoomTo.
     */
    static Point centerOfPage(PageScrollController pageScrollController, int pageIndex) {
        Point anchor = new Point();

        Bounds pageRect = pageScrollController.getViewer().getPageLayout().getPageBounds(pageIndex);
        anchor.set(pageRect.centerX(), pageRect.centerY());

        return anchor;
    }
    
    private void scrollToSelected(final boolean selectAfterScroll) {
        final Runnable postAction = new Runnable() {

            @Override
            public final void run() {
                appContext.pageView.setScrolling(false);

                PageState pageState = getViewer().getPageState();
                // The current page is selected again, and then the zoom is set to the base zoom
                // around that page's center.
                pageState.goToPage(pageState.getCurrentPage());
                Point offset = centerOfPage(PageScrollController.this, pageState.getCurrentPage());

                pageState.zoomTo(offset, getBaseZoom());
                // Going back also hands this controller's active handler to the listener before
                // onBack is called. Going forward only calls onForward.
                if (selectAfterScroll) {
                    final PageView.Listener listener = appContext.pageView.getListener();
                    if (listener != null) {
                        listener.setActiveHandler(handlers.activeHandler);
                    }
                    getViewer().getNavigationListener().onBack();
                } else {
                    getViewer().getNavigationListener().onForward();
                }
            }

        };

        // post to queue, wait to execute.
        getViewer().getUiThread().post(postAction);
    }
    
    @Override
    protected final boolean canGoBack() {
        // The inherited ClickHandler checks canGoBack first, so page mode decides back taps by
        // canGoBackInPageMode.
        return canGoBackInPageMode();
    }
    
    public final class FlingScrollHandler extends ScrollController.ScrollHandler {

        protected FlingScrollHandler() {
            super();
        }
        
        @SuppressWarnings("synthetic-access")
        @Override
        public final boolean onScroll(InputEvent event) {
            // Unlike the inherited onScroll, the scroll mode is 0 here regardless of the
            // continuous scroll setting. Matching and pointer-up handling come from ScrollHandler.
            appContext.pageView.setScrolling(true);
            getViewer().getViewport().setScrollMode(0);

            applyScrollDelta(event);
            return true;
        }
    }

    // Jump to page center.
    @Override
    final protected void goBack() {
        scrollToSelected(true);
    }

    // Jump to page center.
    @Override
    final protected void goForward() {
        scrollToSelected(false);
    }

    public final class ScrollWheelHandler extends GestureDetectorHandler {

        protected ScrollWheelHandler() {}

        @Override
        public final boolean matches(InputEvent event) {
            switch (event.type) {
            case POINTER_SCROLL:
                if (event.pointerCount == 1) {
                    if (appContext.pageView.isSelecting()
                            || appContext.pageView.isDragging()
                            || appContext.pageView.isZooming()) {

                        return false;
                    }

                    // Zooms are compared as truncated percentages. With a fit zoom of 1.0 (100), a
                    // zoom of 1.5 (150) matches. A zoom of 1.004 gives 100, equal to fit, and does
                    // not match. A zoom of 0.755 gives 75, so the zoom is reset and control falls
                    // through to default.
                    int contentZoom = (int) (getViewer().getPageState().getFitZoom() * 100),
                            pageZoom = (int) (getViewer().getPageState().getZoom() * 100);

                    if (pageZoom <= contentZoom) {
                        if (pageZoom != contentZoom) {
                            if (pageZoom < contentZoom) {
                                // Reset zoom to the fit zoom
                                getViewer().getPageState().zoomTo(null,
                                        getViewer().getPageState().getFitZoom());
                                getViewer().getPageState().goToPage(
                                        getViewer().getPageState().getCurrentPage());
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                }
            // Also reached by fall-through from POINTER_SCROLL, when the pointer count is not one
            // or after the zoom reset above.
            default:
                return false;
            }
        }

        @Override
        public final boolean onScroll(InputEvent event) {
            markHandled(event, false);
            return false;
        }
    }
    
}
