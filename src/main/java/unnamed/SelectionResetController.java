/*
 * Decides what a click does to the current selection, then shows the matching context menu. The
 * click filter maps the click to page coordinates and finds the shape under it on the current
 * page. It matches only when the click hits the already selected object in the cases listed below;
 * otherwise it may reset the selection state. The action handler first checks for a required reset
 * and stores the answer in resetPending. If no reset applies, it computes a point above the
 * selection's screen bounds and shows a table, chart, text or shape menu, depending on the
 * selected object's type.
 */
package unnamed;

public final class SelectionResetController extends BaseController {

    final class ContextMenuHandler extends GestureActionHandler {

        private ContextMenuHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            final SelectionManager.SelectionState contextMenu = SelectionResetController.this.getSession().getSelectionManager().getSelectionState();

            if (contextMenu != null) {

                if (!contextMenu.isLocked()) {

                    // resetPending is refreshed only from an unlocked selection state. A required
                    // reset consumes the event, which is then not forwarded.
                    SelectionResetController.this.resetPending = contextMenu.isResetRequired();

                    if (SelectionResetController.this.resetPending) {

                        contextMenu.reset();

                        return;
                    }
                }
            }

            final SelectedObject selectedObject = SelectionResetController.this.getSession().getSelectionManager().getSelectedObject();

            final Bounds shapeBounds = new Bounds();

            // Only cells, table selections and frames get a menu; any other selection is just
            // forwarded.
            if (selectedObject instanceof CellNode || selectedObject instanceof TableSelection || selectedObject instanceof FrameObject) {

                final GroupShape shape;

                if (selectedObject instanceof CellNode) {

                    // A cell uses its own shape, while a table selection or frame uses its outer
                    // shape, so the menu is placed over the whole object.
                    shape = selectedObject.getShape();

                } else if (selectedObject instanceof TableSelection || selectedObject instanceof FrameObject) {

                    shape = selectedObject.getShape().getOuterShape();

                } else {

                    shape = null;
                }

                shape.fillBounds(shapeBounds);

                final TableHitTester hitTester = SelectionResetController.this.getSession().getViewport().getTableHitTester();
                final Bounds screenBounds = hitTester.toScreenRect(SelectionResetController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                final int targetX = screenBounds.getLeft() + (screenBounds.getWidth() / 2);
                // This uses the same placement as the long-press menu: a top of 300 gives a target
                // y of 246.
                final int targetY = (screenBounds.getTop() - 16) - 38;

                if (contextMenu != null) {

                    // Frames are checked first: a frame without a table gets the table menu, and
                    // one with a table gets the chart menu with its row and column swap flag.
                    // Next, an exact CellNode or any table selection whose shape model is not a
                    // PictureShape gets the text menu. Every other case, including CellNode
                    // subclasses and pictures, gets the shape menu.
                    if (selectedObject instanceof FrameObject) {

                        if (((FrameObject) selectedObject).getTable() == null) {

                            contextMenu.showTableMenuAt(targetX, targetY);

                        } else {

                            contextMenu.showChartMenuAt(targetX, targetY, ((FrameObject) selectedObject).getTableInfo().canSwapRowCol());
                        }

                    } else if ((selectedObject != null) && (selectedObject.getClass().equals(CellNode.class) || selectedObject instanceof TableSelection)
                            && !(selectedObject.getShape().getModel() instanceof PictureShape)) {

                        contextMenu.showTextMenuAt(targetX, targetY);

                    } else {

                        contextMenu.showShapeMenuAt(targetX, targetY);
                    }
                }
            }

            this.forward(evt, true, true);
        }
    }

    final class SelectionClickFilter extends GestureDetectorHandler {

        private SelectionClickFilter() {
        }

        /**
         * Resets the selection state when the click hit a shape other than the selection. It also
         * resets it when the click hit no shape and the root's placeholder resolves to
         * ShapeType.None.
         */
        private void resetSelectionIfNeeded(final GroupShape shape, final ShapeElement slideElement) {

            final SelectionManager.SelectionState contextMenu = SelectionResetController.this.getSession().getSelectionManager().getSelectionState();

            if (shape != null) {

                if (contextMenu != null) {
                    contextMenu.reset();
                }

            } else {

                final Placeholder placeholder = ((GroupShape) slideElement).getModel().getNonVisual().getPlaceholder();

                if (((ObjectTypeResolver) SelectionResetController.this.getSession().getObjectTypes()).resolveType(placeholder).equals(ShapeType.None)) {

                    if (contextMenu != null) {
                        contextMenu.reset();
                    }
                }
            }
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            switch (evt.type) {

                case POINTER_CLICK:

                    final TableHitTester hitTester = SelectionResetController.this.getSession().getViewport().getTableHitTester();
                    final Point point = hitTester.toPagePoint(-1, (int) evt.pointerX(0), (int) evt.pointerY(0), null);

                    final int pageIndex = SelectionResetController.this.getSession().getViewport().getCurrentPage();
                    final PageElement slidePage = SelectionResetController.this.getSession().getPageRegistry().getPageAt(pageIndex).getElement().getContent();

                    if (slidePage != null) {

                        // The root shape's group data yields the element that is searched for a
                        // hit, and it must be a GroupShape.
                        final ShapeElement slide = ((GroupShape) slidePage.getRootShape()).getGroupData().getShapeElement();

                        final GroupShape groupshape = (GroupShape) slide;
                        final GroupShape shape = NodeUtil.findShapeAt(groupshape, point.getX(), point.getY());

                        final SelectedObject selected = SelectionResetController.this.getSession().getSelectionManager().getSelectedObject();

                        if (selected instanceof CellNode) {

                            // A click on the selected cell's own shape matches only while the cell
                            // has no text range. With a range set, the click is left unmatched and
                            // nothing is reset.
                            if (selected.getShape() == shape) {

                                if (((CellNode) selected).getTextRange() == null) {

                                    return true;
                                }

                                return false;

                            } else {

                                this.resetSelectionIfNeeded(shape, slide);

                                return false;
                            }

                        } else if (selected instanceof TableSelection) {

                            final ShapeElement selShape = selected.getShape();
                            final TableSelection tableShape = (TableSelection) selected;

                            // The table's edges become a Bounds whose width is right minus left
                            // and whose height is bottom minus top; for example, edges 10, 20, 110
                            // and 70 give width 100 and height 50. A click inside it matches only
                            // in select_table mode; in other modes it resets the selection state.
                            if (SelectionResetController.this.getSession().getSelectionManager().getHitTester().toRegion(new Bounds(selShape.getLeftEdge(), selShape.getTopEdge(), selShape.getRightEdge() - selShape.getLeftEdge(), selShape.getBottomEdge() - selShape.getTopEdge())).contains(point)) {

                                if (tableShape.getSelectMode().equals(TableSelection.SelectMode.select_table)) {

                                    return true;

                                } else {

                                    SelectionResetController.this.getSession().getSelectionManager().getSelectionState().reset();
                                }
                            }

                            // A click outside the selected table never matches and does not reset.
                            return false;

                        } else if (selected instanceof FrameObject) {

                            // A frame matches only when the hit shape is its outer shape.
                            if (selected.getShape().getOuterShape() == shape) {

                                return true;

                            } else {

                                this.resetSelectionIfNeeded(shape, slide);

                                return false;
                            }
                        }

                        // With no selection, or one of another type, the click only runs the reset
                        // check.
                        this.resetSelectionIfNeeded(shape, slide);

                        return false;
                    }
                    // Null page content leaves the switch, and the filter returns false, as it
                    // does for every other event type.
                    break;
            }

            return false;
        }

        @Override
        public final boolean onClickEnd(final InputEvent evt) {

            this.forward(evt, false);
            return true;
        }
    }

    /**
     * Holds the last reset-required value read from an unlocked selection state; it is set to
     * false at construction.
     */
    boolean resetPending;

    public SelectionResetController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        resetPending = false;

        handlers.add(new SelectionClickFilter());
        handlers.add(new ContextMenuHandler());
    }
}
