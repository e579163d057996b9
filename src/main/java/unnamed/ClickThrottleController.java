/*
 * Handles pointer clicks on empty page area and throttles a selection update that follows them.
 * The filter takes the page shown in the viewport and checks that the click lies in the layout's
 * content bounds. It also checks that the root shape's placeholder resolves to a type other than
 * None. It then converts the click to page coordinates and matches only when no shape lies at that
 * point and the selection is not a table selection. The action handler shares lastClickTime with
 * the controller, so selectAt on the selection state runs at most once per 500 ms, and only for a
 * pointer type different from the last one recorded.
 */
package unnamed;

public final class ClickThrottleController extends BaseController {

    final class PointerClickFilter extends GestureDetectorHandler {

        private PointerClickFilter() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match = false;

            switch (evt.type) {

                case POINTER_CLICK:

                    final int pageIndex = ClickThrottleController.this.getSession().getViewport().getCurrentPage();
                    // The page-list entry at the viewport's current index is cast to ViewItem to
                    // reach its content. Null content ends the check with no match.
                    final PageElement slide = ((ViewItem) ClickThrottleController.this.getSession().getPageRegistry().getPages().get(pageIndex)).getElement().getContent();

                    if (slide != null) {

                        final ShapeElement slideShape = slide.getRootShape();

                        if (slideShape != null) {

                            // The root shape must be a GroupShape for this cast and for the hit
                            // search below.
                            final Placeholder placeholder = ((GroupShape) slideShape).getNode().nvPr.getPlaceholder();

                            if (ClickThrottleController.this.getSession().getLayout().getContentBounds().contains(evt.pointerX(0), evt.pointerY(0))) {

                                if (!((ObjectTypeResolver) ClickThrottleController.this.getSession().getObjectTypes()).resolveType(placeholder).equals(ShapeType.None)) {

                                    final TableHitTester hitTester = ClickThrottleController.this.getSession().getViewport().getTableHitTester();
                                    // The pointer position is truncated to int and mapped from
                                    // screen to page coordinates, with -1 as the first argument.
                                    final Point point = hitTester.toPagePoint(-1, (int) evt.pointerX(0), (int) evt.pointerY(0), null);

                                    final SelectedObject selected = ClickThrottleController.this.getSession().getSelectionManager().getSelectedObject();

                                    final GroupShape groupShape = (GroupShape) slideShape;
                                    final GroupShape shape = NodeUtil.findShapeAt(groupShape, point.getX(), point.getY());

                                    // A click that lands on any shape never matches; only a click
                                    // on empty area can.
                                    if (shape == null) {

                                        if (selected instanceof TableSelection) {

                                            final Bounds shapeBounds = new Bounds();
                                            selected.getShape().fillBounds(shapeBounds);

                                            if (!ClickThrottleController.this.getSession().getSelectionManager().getHitTester().isInside(shapeBounds, point)) {

                                                match = false;
                                            }

                                        } else {

                                            match = true;
                                        }
                                    }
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

    final class ThrottledMoveHandler extends GestureActionHandler {

        private ThrottledMoveHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            final SelectionManager.SelectionState contextMenu = ClickThrottleController.this.getSession().getSelectionManager().getSelectionState();

            if (contextMenu != null) {

                if (evt.pointerType != contextMenu.getLastPointerType()) {

                    // For example, with lastClickTime at 10,000 ms, a move at 10,400 is ignored,
                    // while one at 10,600 stores 10,600 and selects at the pointer.
                    if (System.currentTimeMillis() - ClickThrottleController.this.lastClickTime > 500) {

                        ClickThrottleController.this.lastClickTime = System.currentTimeMillis();

                        contextMenu.selectAt((int) evt.pointerX(0), (int) evt.pointerY(0));
                    }
                }
            }

            // Forwarding happens whether or not the throttle let the selection update through.
            this.forward(evt, true, true);
        }
    }

    /**
     * Time in milliseconds of the last throttled selectAt. It starts at 0, so the first qualifying
     * event always passes the 500 ms test.
     */
    long lastClickTime;

    public ClickThrottleController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new PointerClickFilter());
        handlers.add(new ThrottledMoveHandler());
    }
}
