/*
 * Handles a double-click on the selected cell, which is either a CellNode selection or the cell
 * editor of a table selection. DoubleClickFilter matches only a POINTER_DOUBLE_CLICK inside that
 * cell's screen rectangle on the current page. ClickSnapHandler then closes any active menu and
 * may reopen it above the cell. The two share state through the cell itself: the filter's update
 * call renews the bounds list that the handler reads its first bound from. The handler forwards
 * every event it receives, whether or not a cell is found.
 */
package unnamed;

/**
 * A double-click on a non-picture cell with a text range matches and renews the cell's bounds
 * list. The handler then shows the menu above the first bound when the text range is empty.
 */
public final class DoubleClickController extends BaseController {

    final class ClickSnapHandler extends GestureActionHandler {

        private ClickSnapHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            // Pending page-view work is cleared before anything else.
            DoubleClickController.this.appContext.pageView.clearPending();
            
            // The cell editor is found the same way as in the filter. When neither selection type
            // applies, cellEditor stays null and the event is only forwarded.
            CellNode cellEditor = null;
            final SelectedObject selectedObject = DoubleClickController.this.getSession().getSelectionManager().getSelectedObject();

            if (selectedObject instanceof CellNode) {

                cellEditor = (CellNode) selectedObject;

            } else if (selectedObject instanceof TableSelection) {

                cellEditor = ((TableSelection) selectedObject).getCellEditor();
            }

            if (cellEditor != null) {

                // Any active menu is closed for every cell editor, even when no menu is shown
                // again below.
                final SelectionManager.SelectionState contextMenu = DoubleClickController.this.getSession().getSelectionManager().getSelectionState();

                if (contextMenu != null) {

                    if (contextMenu.isActive()) {

                        contextMenu.deactivate();
                    }
                }

                // The menu appears only when a text range exists and is empty.
                if (cellEditor.getTextRange() != null) {

                    if (cellEditor.getTextRange().isEmpty()) {

                        final int offsetY = 16;
                        final int menuHeight = 38;

                        final TableHitTester hitTester = DoubleClickController.this.getSession().getViewport().getTableHitTester();
                        // An empty bounds list makes get(0) throw, so this relies on the list that
                        // the filter's update call filled.
                        final Bounds shapeBounds = cellEditor.getBoundsList().get(0);
                        final Bounds screenBounds = hitTester.toScreenRect(DoubleClickController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                        // The offsets are the same as elsewhere. Left 100, width 60 and top 120
                        // give (130, 66).
                        final int targetX = screenBounds.getLeft() + (screenBounds.getWidth() / 2);
                        final int targetY = (screenBounds.getTop() - offsetY) - menuHeight;

                        // The menu may be null, in which case the position is computed but nothing
                        // is shown.
                        if (contextMenu != null) {
                            contextMenu.showContextMenuAt(targetX, targetY);
                        }
                    }
                }
            }

            this.forward(evt, true, true);
        }
    }

    final class DoubleClickFilter extends GestureDetectorHandler {

        private DoubleClickFilter() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match = false;

            switch (evt.type) {

                case POINTER_DOUBLE_CLICK:

                    // Both stay null for any other selection type, so the checks below fail and
                    // nothing matches.
                    CellNode cellEditor = null;
                    Bounds shapeBounds = null;

                    final SelectedObject selectedObject = DoubleClickController.this.getSession().getSelectionManager().getSelectedObject();

                    if (selectedObject instanceof CellNode) {

                        cellEditor = (CellNode) selectedObject;
                        shapeBounds = new Bounds();
                        // A CellNode is measured by its own shape. A table selection below uses
                        // its cell editor's shape, cast to TableContainer.
                        selectedObject.getShape().fillBounds(shapeBounds);

                    } else if (selectedObject instanceof TableSelection) {

                        cellEditor = ((TableSelection) selectedObject).getCellEditor();

                        // A table selection with no cell editor leaves match false.
                        if ((cellEditor != null)) {

                            shapeBounds = new Bounds();
                            ((TableContainer) cellEditor.shape).fillBounds(shapeBounds);
                        }
                    }

                    if (cellEditor != null) {

                        // Selections whose model is exactly PictureShape never match.
                        if (!selectedObject.getShape().getModel().getClass().equals(PictureShape.class)) {

                            final TableHitTester hitTester = DoubleClickController.this.getSession().getViewport().getTableHitTester();
                            // Page-space bounds become a screen rectangle for the current page,
                            // and only the first pointer's screen coordinates are compared with
                            // it.
                            final Bounds screenBounds = hitTester.toScreenRect(DoubleClickController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                            if (screenBounds.contains(evt.pointerX(0), evt.pointerY(0))) {

                                // Inside the rectangle, a cell with no text range still does not
                                // match.
                                if (cellEditor.getTextRange() != null) {

                                    // matches() has a side effect: a match renews the cell's
                                    // bounds list, which the handler reads.
                                    cellEditor.update();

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
        public final boolean onDoubleClick(final InputEvent evt) {

            // Returns false after forwarding, where the click filters elsewhere in this code
            // return true from onClickEnd.
            this.forward(evt, false);
            return false;
        }
    }

    public DoubleClickController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        // The filter is registered before the handler.
        handlers.add(new DoubleClickFilter());
        handlers.add(new ClickSnapHandler());
    }
}
