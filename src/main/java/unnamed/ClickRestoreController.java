/*
 * Passes a qualifying pointer click down the handler chain. The filter accepts a click only when
 * the base gesture check passes and navigation allows click-through. A pointer-up never matches;
 * it ends the page view listener's gesture instead. When a click ends, the filter begins a gesture
 * on that listener and then forwards the event, and the action handler forwards whatever reaches
 * it.
 */
package unnamed;

public class ClickRestoreController extends BaseController {

    public final class ClickRestoreFilter extends GestureDetectorHandler {

        @Override
        public final boolean matches(final InputEvent evt) {

            switch (evt.type) {

                case POINTER_CLICK:

                    if (super.matches(evt)) {

                        if (ClickRestoreController.this.getSession().getNavigation().canClickThrough()) {

                            return true;
                        }
                        // A click that passes the base check but not the click-through test also
                        // falls through to the finishGesture call below.
                        break;
                    }
                    return false;

                // A pointer-up never matches; it only leaves the switch so the listener's gesture
                // is finished.
                case POINTER_UP:
                    break;

                default:
                    return false;
            }

            final PageView.Listener listener = ClickRestoreController.this.appContext.pageView.getListener();
            listener.finishGesture();

            return false;
        }

        @Override
        public final boolean onClickEnd(final InputEvent evt) {

            final PageView.Listener listener = ClickRestoreController.this.appContext.pageView.getListener();
            listener.beginGesture();

            this.forward(evt, false);
            return true;
        }
    }

    public final class ClickRestoreHandler extends GestureActionHandler {

        @Override
        public final void handle(final InputEvent evt) {

            this.forward(evt, true, true);
        }
    }

    public ClickRestoreController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new ClickRestoreFilter());
        handlers.add(new ClickRestoreHandler());
    }
}
