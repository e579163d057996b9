/*
 * Matches every pointer fling and, when the page view has a listener, reports the fling through
 * onGesture. The detector's onFling only marks the event and returns false. The action handler,
 * registered after it, does the notification and does not complete the event.
 */
package unnamed;

/**
 * Controller that catches fling events.
 */
public class FlingController extends BaseController {

    public FlingController(AppContext appContext) {
        super(appContext);
        HandlerList handlers = this.handlers;
        handlers.add(new FlingDetector());
        handlers.add(new FlingTapHandler());
    }

    /**
     * Notifies the page listener of a caught fling.
     */
    public final class FlingTapHandler extends GestureActionHandler {

        @SuppressWarnings("synthetic-access")
        @Override
        public final void perform(InputEvent event) {
            // Notify the listener if one exists.
            final PageView.Listener listener = appContext.pageView.getListener();
            if (listener != null) {
                listener.onGesture();
            }
        }
    }

    public final class FlingDetector extends GestureDetectorHandler {

        @Override
        public final boolean matches(InputEvent event) {
            boolean result = false;
            switch (event.type) {
            case POINTER_FLING:
                // Any fling matches. No velocity, zoom or selection test is applied here.
                result = true;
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
