/*
 * Drives long-press selection of a cell editor and the context menu that follows it.
 * getSelectedShape resolves the selection to a CellNode, either directly or through a table
 * selection's cell editor, and every handler starts from it. The long-press filter matches when
 * the press falls inside the shape's screen rectangle and its flag child is selectable. While
 * matching, it stops text editing and deactivates the selection state. The move handler highlights
 * the shape during moves; on release it clears the highlight and shows the context menu centered
 * above the shape. A tap inside the shape runs a PointHitAction at the tapped page point.
 */
package unnamed;

public final class PointerSelectionController extends BaseController {

    final class LongPressFilter extends GestureDetectorHandler {

        private LongPressFilter() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            boolean match = false;

            switch (evt.type) {

                case POINTER_LONGPRESSED:

                    final CellNode shape = PointerSelectionController.this.getSelectedShape();

                    if (shape != null) {

                        final Bounds shapeBounds = new Bounds();
                        // Shape bounds are in page space. toScreenRect maps them for the
                        // viewport's current page so they can be compared with raw pointer
                        // coordinates.
                        shape.shape.fillBounds(shapeBounds);

                        final TableHitTester hitTester = PointerSelectionController.this.getSession().getViewport().getTableHitTester();

                        final Bounds screenBounds = hitTester.toScreenRect(PointerSelectionController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                        if (screenBounds.contains(evt.pointerX(0), evt.pointerY(0))) {

                            // Child 1 of the shape is cast to ShapeFlag, and its isSelectable
                            // result decides the match.
                            if (((ShapeFlag) shape.getChild(1)).isSelectable()) {

                                match = true;

                                // Matching has side effects: an ongoing text edit is stopped and
                                // an active selection state is deactivated before the long press
                                // is handled.
                                if (PointerSelectionController.this.getSession().getTextEditor().isEditing()) {
                                    PointerSelectionController.this.getSession().getTextEditor().stopEditing();
                                }

                                final SelectionManager.SelectionState contextMenu = PointerSelectionController.this.getSession().getSelectionManager().getSelectionState();

                                if (contextMenu != null) {
                                    if (contextMenu.isActive()) {

                                        contextMenu.deactivate();
                                    }
                                }
                            }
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
        public final boolean onLongPressEnd(final InputEvent evt) {

            this.forward(evt, false);
            return true;
        }
    }

    final class PointerMoveHandler extends GestureActionHandler {

        private PointerMoveHandler() {
        }

        @Override
        public final boolean matches(final InputEvent evt) {

            // The base result is discarded; only move and up events match.
            super.matches(evt);
            boolean match;

            switch (evt.type) {

                case POINTER_MOVE:

                case POINTER_UP:

                    match = true;
                    break;

                default:

                    match = false;
                    break;
            }

            return match;
        }

        @Override
        public final void handle(final InputEvent evt) {

            final CellNode shape = PointerSelectionController.this.getSelectedShape();

            if (shape != null) {

                ((ShapeStyleField) shape.getChild(4)).setHighlighted(true);
                // Child 4 is cast to ShapeStyleField and highlighted on each move event; the view
                // is refreshed so the change shows.
                shape.view.refresh();
            }
        }

        @Override
        public final boolean onRelease(final InputEvent evt) {

            final CellNode shape = PointerSelectionController.this.getSelectedShape();

            if (shape != null) {

                final ShapeStyleField attrField = (ShapeStyleField) shape.getChild(4);
                attrField.setHighlighted(false);

                shape.view.refresh();

                // An active selection state is deactivated before the menu is shown at its new
                // position.
                final SelectionManager.SelectionState contextMenu = PointerSelectionController.this.getSession().getSelectionManager().getSelectionState();

                if (contextMenu != null) {

                    if (contextMenu.isActive()) {

                        contextMenu.deactivate();
                    }
                }

                final Bounds shapeBounds = new Bounds();

                // This is an exact class comparison. A selection of any other class leaves the new
                // Bounds unfilled.
                if (shape.getClass().equals(CellNode.class)) {

                    shape.shape.fillBounds(shapeBounds);

                } else if (shape.getClass().equals(TableCellEditor.class)) {

                    ((TableContainer) shape.shape).fillBounds(shapeBounds);
                }

                final TableHitTester hitTester = PointerSelectionController.this.getSession().getViewport().getTableHitTester();

                final Bounds screenBounds = hitTester.toScreenRect(PointerSelectionController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                final int offsetY = 16;
                final int menuHeight = 38;
                // The menu target is centered horizontally over the shape and placed offsetY plus
                // menuHeight above its top. For example, screen bounds with left 100, width 200
                // and top 300 give targetX 100 + 200 / 2 = 200 and targetY 300 - 16 - 38 = 246.
                // With an odd width, the integer division drops the half pixel.
                final int targetX = screenBounds.getLeft() + (screenBounds.getWidth() / 2);
                final int targetY = (screenBounds.getTop() - offsetY) - menuHeight;

                if (contextMenu != null) {
                    contextMenu.showContextMenuAt(targetX, targetY);
                }

                this.forward(evt, true, false);
                return true;
            }

            // With nothing selected the release goes on to the controllers after this one.
            return false;
        }

        @Override
        public final boolean onTap(final InputEvent evt) {

            final CellNode shape = PointerSelectionController.this.getSelectedShape();

            if (shape != null) {

                final Bounds shapeBounds = new Bounds();
                shape.shape.fillBounds(shapeBounds);

                final TableHitTester hitTester = PointerSelectionController.this.getSession().getViewport().getTableHitTester();
                final Bounds screenBounds = hitTester.toScreenRect(PointerSelectionController.this.getSession().getViewport().getCurrentPage(), shapeBounds, null);

                // A tap outside the shape's screen rectangle only refreshes the view.
                if (screenBounds.contains(evt.pointerX(0), evt.pointerY(0))) {

                    final Point pos = new Point((int) evt.pointerX(0), (int) evt.pointerY(0));
                    // The tap is mapped back to page coordinates and handed, with the selected
                    // object, to a PointHitAction.
                    final Point point = hitTester.toPagePoint(-1, pos.getX(), pos.getY(), null);

                    final CellNode obj = (CellNode) PointerSelectionController.this.getSession().getSelectionManager().getSelectedObject();

                    new PointHitAction(obj, point.getX(), point.getY()).execute();
                }

                shape.view.refresh();
            }

            // A tap always reports handled, with or without a selection.
            return true;
        }
    }

    final class PointerUpHandler extends GestureActionHandler {

        private PointerUpHandler() {
        }

        @Override
        public final void handle(final InputEvent evt) {

            this.forward(evt, true, true);
        }
    }

    public PointerSelectionController(final AppContext appContext) {

        super(appContext);

        final HandlerList handlers = this.handlers;

        handlers.add(new LongPressFilter());
        handlers.add(new PointerMoveHandler());
        handlers.add(new PointerUpHandler());
    }

    /**
     * Returns the selected CellNode, the cell editor of a selected TableSelection, or null for any
     * other selection or none.
     */
    public final CellNode getSelectedShape() {

        CellNode cellEditor = null;
        final SelectedObject selectedObject = this.getSession().getSelectionManager().getSelectedObject();

        if (selectedObject instanceof CellNode) {

            cellEditor = (CellNode) selectedObject;

        } else {

            if (selectedObject instanceof TableSelection) {

                cellEditor = ((TableSelection) selectedObject).getCellEditor();
            }
        }

        return cellEditor;
    }
}
