/*
 * Sends the navigation back when a fling at the fit zoom moves fast toward decreasing x at a steep
 * enough angle from the vertical. The constructor cleans the handler list inherited from
 * ZoomController and installs only a swipe detector and a swipe action. The action hands the
 * active handler to the page view listener, notifies it, calls onBack on the navigation listener
 * and completes the event.
 */
package unnamed;

/**
 * Controller that goes back on a fast, mostly horizontal swipe at fit zoom.
 */
public class SwipeController extends ZoomController {

    public SwipeController(AppContext appContext) {
        super(appContext);
        HandlerList handlers = this.handlers;
        handlers.clean();

        handlers.add(new SwipeDetector());
        handlers.add(new SwipeAction());
    }

    /**
     * Notifies the page listener and the navigation of a caught swipe.
     */
    public final class SwipeAction extends GestureActionHandler {

        @SuppressWarnings("synthetic-access")
        @Override
        public final void perform(InputEvent event) {
            // Notify the listener if one exists.
            final PageView.Listener listener = appContext.pageView.getListener();
            if (listener != null) {
                // The active handler is set before onGesture. onBack runs even when there is no
                // listener.
                listener.setActiveHandler(handlers.activeHandler);
                listener.onGesture();
            }

            getViewer().getNavigationListener().onBack();

            complete(event, true, true);
        }
    }

    public final class SwipeDetector extends GestureDetectorHandler {

        @SuppressWarnings("synthetic-access")
        @Override
        public final boolean matches(InputEvent event) {
            boolean result = false;
            switch (event.type) {
            case POINTER_FLING:
                if (isFitZoom()) {
                    // Only flings with velocityX below -1000 are considered. Anything slower, or
                    // moving toward increasing x, leaves the result false.
                    if (event.velocityX < -1000) {
                        float x0 = event.getX(0);
                        float y0 = event.getY(0);
                        float x1 = event.downEvent.getX(0);
                        float y1 = event.downEvent.getY(0);
                        // atan2 of the absolute x and y distances from the down event gives the
                        // angle from the vertical axis, converted to degrees using 3.14. Example:
                        // dx 100 and dy 20 give about 78.7 degrees, which is above 30, so
                        // super.matches decides. dx 20 and dy 100 give about 11.3 degrees and no
                        // match.
                        double x = Math.atan2(Math.abs(x0 - x1), Math.abs(y0 - y1));
                        double angle = ((x / 3.14) * 180);
                        if (!(angle <= 30)) {
                            result = super.matches(event);
                        }
                    }
                }
                break;

            }

            return result;
        }


        @Override
        public final boolean onFling(InputEvent event) {
            markHandled(event, false);
            return false;
        }
    }
}
