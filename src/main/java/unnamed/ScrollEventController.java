/*
 * Zooms the page instead of scrolling, but only while the viewport sits at fit zoom as isFitZoom
 * defines it. ScrollEventFilter matches a wheel event with a nonzero amount, or an arrow-key
 * release with code 19 to 22. In both cases the base check must also pass. ScrollEventHandler then
 * tells the page-view listener to start handling, zooms by key code and by wheel direction, and
 * forwards the event.
 */
package unnamed;

/**
 * Replaces ZoomController's handlers, so arrows and the wheel zoom only at fit zoom.
 */
public class ScrollEventController extends ZoomController {

    public final class ScrollEventFilter extends GestureDetectorHandler {

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match = false;

            switch (evt.type) {

                case MOUSESCROLL:

                    // Matches only at fit zoom, as isFitZoom defines it, and only if the base
                    // check agrees. A zero or NaN amount fails.
                    if (ScrollEventController.this.isFitZoom()) {

                        if (Math.abs(evt.scrollAmount) > 0F) {

                            if (super.matches(evt)) {

                                match = true;
                            }
                        }
                    }

                    break;

                case KEY_RELEASED:

                    // Outside fit zoom no key release matches, and the key code is not examined.
                    if (ScrollEventController.this.isFitZoom()) {

                        switch (evt.keyCode) {

                            case 19:
                            case 20:
                            case 21:
                            case 22:

                                // The base check runs only for the four arrow codes.
                                if (super.matches(evt)) {

                                    match = true;
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                default:
                    break;
            }

            return match;
        }

        @Override
        public final boolean onMouseScroll(final InputEvent evt) {

            // Both callbacks forward and return false, the same as the scroll filter in
            // KeyScrollController.
            this.forward(evt, false);
            return false;
        }

        @Override
        public final boolean onKeyScroll(final InputEvent evt) {

            this.forward(evt, false);
            return false;
        }
    }

    public final class ScrollEventHandler extends GestureActionHandler {

        @Override
        public final void handle(final InputEvent evt) {

            final PageView.Listener listener = ScrollEventController.this.appContext.pageView.getListener();

            if (listener != null) {

                // startHandling is called for every handled event, key or wheel, before any zoom
                // step.
                listener.startHandling(ScrollEventController.this.handlers.activeHandler);
            }

            // Codes 19 and 21 zoom in, and 20 and 22 zoom out.
            switch (evt.keyCode) {

                // Key code and scroll amount are checked independently, so an event that carries
                // both an arrow code and a nonzero amount zooms twice.
                case 19:
                case 21:

                    ScrollEventController.this.getSession().getNavigation().zoomIn();
                    break;

                case 20:
                case 22:

                    ScrollEventController.this.getSession().getNavigation().zoomOut();
                    break;

                default:
                    break;
            }

            final float scrollAmount = evt.scrollAmount;

            // For example, an amount of 1.5 zooms in and then applies handling, while -1.5 applies
            // handling first and then zooms out.
            if (scrollAmount != 0F) {

                // The controller is attached to the view host before zooming.
                ScrollEventController.this.getSession().getViewHost().getListener().attach(ScrollEventController.this);

                // The listener is read again after attach and checked for null on its own.
                final PageView.Listener otherListener = ScrollEventController.this.appContext.pageView.getListener();

                // Zoom-in runs before applyHandling, and zoom-out runs after it.
                if (0F < scrollAmount) {

                    ScrollEventController.this.getSession().getNavigation().zoomIn();

                    if (otherListener != null) {

                        otherListener.applyHandling(ScrollEventController.this.handlers.activeHandler);
                    }

                } else {

                    if (otherListener != null) {

                        otherListener.applyHandling(ScrollEventController.this.handlers.activeHandler);
                    }

                    ScrollEventController.this.getSession().getNavigation().zoomOut();
                }
            }

            // The event is forwarded whether or not any zoom ran.
            this.forward(evt, true, true);
        }
    }

    public ScrollEventController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        // clean() drops the two handlers added by ZoomController's constructor, leaving only
        // these.
        handlers.clean();

        // The filter is added before the handler, the same order ZoomController's constructor
        // uses.
        handlers.add(new ScrollEventFilter());
        handlers.add(new ScrollEventHandler());
    }
}
