/*
 * Turns arrow-key releases and mouse-wheel scrolls into page scrolling. The filter matches a mouse
 * scroll, or a release of key codes 19 to 22, only while the page view is neither panning nor
 * zooming. It also turns key releases away when a cell, table selection or frame is selected. The
 * action handler maps the key code to scrollBackward or scrollForward. It then uses the event's
 * scroll amount to step one page within the page range, and finally resets the selection state
 * before forwarding.
 */
package unnamed;

public class KeyScrollController extends ScrollBase {

    final class ArrowKeyHandler extends GestureActionHandler {

        private ArrowKeyHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            // Codes 19 and 21 call scrollBackward, and 20 and 22 call scrollForward. Any other
            // code leaves the page alone.
            switch (evt.keyCode) {

                case 19:
                case 21: {

                    KeyScrollController.this.scrollBackward();
                }

                break;

                case 20:
                case 22: {

                    KeyScrollController.this.scrollForward();
                }

                break;

                default:

                    break;
            }

            final float scrollAmount = evt.scrollAmount;

            final EditorSession session = KeyScrollController.this.getSession();
            final PageView.Listener listener = KeyScrollController.this.appContext.pageView.getListener();

            if (scrollAmount != 0F) {

                // A positive amount steps back and a negative one steps forward; zero skips both.
                // For example, an amount of 1.0 on page 0 does nothing, while on page 3 it calls
                // scrollBackward.
                if (0F < scrollAmount) {

                    if (session.getViewport().getCurrentPage() != 0) {

                        // Before a step, the selection state is deactivated and the active handler
                        // is applied to the listener, if there is one.
                        session.getSelectionManager().getSelectionState().deactivate();

                        if (listener != null) {

                            listener.applyHandling(KeyScrollController.this.handlers.activeHandler);
                        }

                        KeyScrollController.this.scrollBackward();
                    }

                } else {

                    // The last page index is taken as the object-type count minus 1. With a count
                    // of 5, a forward step is skipped on page 4.
                    if (session.getObjectTypes().getCount() - 1 != session.getViewport().getCurrentPage()) {

                        session.getSelectionManager().getSelectionState().deactivate();

                        if (listener != null) {

                            listener.applyHandling(KeyScrollController.this.handlers.activeHandler);
                        }

                        KeyScrollController.this.scrollForward();
                    }
                }
            }

            // The selection state is read again after any scroll and reset if present.
            final SelectionManager.SelectionState contextMenu = session.getSelectionManager().getSelectionState();

            if (contextMenu != null) {

                contextMenu.reset();
            }

            this.forward(evt, true, true);
        }
    }

    final class ScrollKeyFilter extends GestureDetectorHandler {

        private ScrollKeyFilter() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match;

            switch (evt.type) {

                case MOUSESCROLL:

                    match = !KeyScrollController.this.appContext.pageView.isPanning()
                            && !KeyScrollController.this.appContext.pageView.isZooming();
                    break;

                case KEY_RELEASED:

                    final SelectedObject selected = KeyScrollController.this.getSession().getSelectionManager().getSelectedObject();

                    // With a cell, table selection or frame selected, key releases never match
                    // here, whatever the key.
                    if (selected instanceof CellNode || selected instanceof TableSelection || selected instanceof FrameObject) {

                        match = false;

                    } else {

                        if (!KeyScrollController.this.appContext.pageView.isPanning() && !KeyScrollController.this.appContext.pageView.isZooming()) {
                            switch (evt.keyCode) {

                                case 19:

                                case 20:

                                case 21:

                                case 22:

                                    match = true;
                                    break;

                                default:

                                    match = false;
                                    break;
                            }
                        } else {

                            match = false;
                        }
                    }
                    break;

                default:

                    match = false;
                    break;
            }

            return match;
        }

        @Override
        public final boolean onMouseScroll(final InputEvent evt) {

            this.forward(evt, false);
            return false;
        }

        @Override
        public final boolean onKeyScroll(final InputEvent evt) {

            this.forward(evt, false);
            return false;
        }
    }

    public KeyScrollController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new ScrollKeyFilter());

        handlers.add(new ArrowKeyHandler());
    }
}
