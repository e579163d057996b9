/*
 * Resets the page to its fit zoom on a pointer double click, unless a zoom gesture is already
 * running. The constructor registers a detector that matches such double clicks, then an action
 * handler. If the current zoom differs from the fit zoom, the action zooms to the fit zoom and
 * returns to the page that was current before. In every case it then notifies the page view
 * listener and completes the event.
 */
package unnamed;

/**
 * Returns to the fit zoom on a double click.
 */
public final class DoubleTapZoomController extends BaseController {

    public DoubleTapZoomController(AppContext context) {
        super(context);
        HandlerList handlers = this.handlers;
        handlers.add(new DoubleTapDetector());
        handlers.add(new TapUpHandler());
    }

    /**
     * Resets the zoom after a caught double click.
     */
    final class TapUpHandler extends GestureActionHandler {

        private TapUpHandler() {}

        @SuppressWarnings("synthetic-access")
        @Override
        public final void perform(InputEvent event) {
            
            // The page is read before zoomTo runs, so goToPage can return to the page that was
            // shown before the zoom changed.
            final int selectedPage = getViewer().getPageState().getCurrentPage();
            final float zoom = getViewer().getPageState().getFitZoom();

            // If page zoom differs from the fit zoom, reset it
            if (getViewer().getPageState().getZoom() != zoom) {
                // A null anchor is passed to zoomTo. The goToPage call on the next line then
                // restores the page captured above.
                getViewer().getPageState().zoomTo(null, zoom);
                getViewer().getPageState().goToPage(selectedPage);
                
            }
            
            // Notify the listener if one exists.
            final PageView.Listener listener = appContext.pageView.getListener();
            if (listener != null) {
                listener.onGesture();
            }
            
            // The event is also completed when the zoom already equaled the fit zoom, and the
            // listener was notified in that case too.
            complete(event, true, true);
        }
    }
    
    public final class DoubleTapDetector extends GestureDetectorHandler {

        protected DoubleTapDetector() {}

        @SuppressWarnings("synthetic-access")
        @Override
        public final boolean matches(InputEvent event) {
            boolean result = false;
            switch (event.type) {
            case POINTER_DOUBLE_CLICK:
                result = true;
                // A double click that arrives during a zoom gesture is not matched.
                if (appContext.pageView.isZooming()) {
                    // Don't catch this double tap.
                    result = false;
                }
                break;
            }
            return result;
        }

        @Override
        public final boolean onDoubleClick(InputEvent event) {
            markHandled(event, false);
            return false;
        }
    }
}
