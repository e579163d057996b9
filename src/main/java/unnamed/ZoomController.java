/*
 * Zooms out on a single click when the view is at its minimum zoom. The filter matches a click
 * only at or below minimum zoom, and only when it is not a double click, navigation is not busy
 * and the base check passes. The action handler applies the active handler to the page view
 * listener and finishes its gesture. It then asks navigation to zoom out and forwards the event.
 */
package unnamed;

public class ZoomController extends BaseController {

    public final class ZoomClickFilter extends GestureDetectorHandler {

        protected ZoomClickFilter() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match = false;

            switch (evt.type) {

                case POINTER_CLICK:

                    // Above minimum zoom the base check still runs, but its result is dropped, so
                    // the click does not match.
                    if (ZoomController.this.getSession().getViewport().getZoom() > ZoomController.this.getSession().getViewport().getMinZoom()) {

                        super.matches(evt);

                    } else {

                        if (evt.clickCount != 2) {

                            if (!ZoomController.this.getSession().getNavigation().isBusy()) {

                                if (super.matches(evt)) {

                                    match = true;
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }

            return match;
        }

        @Override
        public final boolean onClickEnd(final InputEvent evt) {

            this.forward(evt, false);
            return true;
        }
    }

    public final class ZoomResetHandler extends GestureActionHandler {

        protected ZoomResetHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            final PageView.Listener listener = ZoomController.this.appContext.pageView.getListener();

            if (listener != null) {

                listener.applyHandling(ZoomController.this.handlers.activeHandler);

                listener.finishGesture();
            }

            ZoomController.this.getSession().getNavigation().zoomOut();

            this.forward(evt, true, true);
        }
    }

    public ZoomController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new ZoomClickFilter());
        handlers.add(new ZoomResetHandler());
    }

    protected final boolean isFitZoom() {

        // Zoom and minimum are compared as whole percents after truncation, so 0.995 and 0.999
        // both give 99 and count as equal.
        final int iMin = (int) (this.getSession().getViewport().getMinZoom() * 100F);

        return (int) (this.getSession().getViewport().getZoom() * 100F) == iMin;
    }
}
