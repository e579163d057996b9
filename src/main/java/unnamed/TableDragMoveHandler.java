package unnamed;

public final class TableDragMoveHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ShapeMoveCommand cmd = null;
        ActionContext actionContext = manager.current;
        GroupShape node = actionContext.node;
        ShapeContainer container;
        // For selections and frames, both container and node move up to the parent, so a move
        // point is measured from the parent's bounds. Cells keep their own node. Other contexts
        // return null before the event type is checked.
        if (actionContext instanceof TableSelection || actionContext instanceof FrameObject) {
            container = (ShapeContainer) node.getParent().getContent();
            node = (GroupShape) node.getParent();
        } else if (actionContext instanceof CellNode) {
            container = (ShapeContainer) node.getContent();
        } else {
            return cmd;
        }

        if (evt.getClass().equals(ShapeMoveEvent.class)) {
            ShapeMoveEvent evtx = (ShapeMoveEvent) evt;
            Point point = new Point(evtx.getX(), evtx.getY());
            GroupShape shapeHolder = (GroupShape) node.getContent().asShapeElement().asPlaceholder().asGroupNode();
            Bounds r = shapeHolder.measure(new Bounds());
            // The position (EMU, as ShapeMoveHandler takes it) becomes relative to the measured
            // bounds. For example, x 300 with left 120 gives 180.
            point.setX(point.getX() - r.getLeft());
            point.setY(point.getY() - r.getTop());
            cmd = new ShapeMoveCommand(actionContext, container, point.getX(), point.getY());
            // Snapping is turned off only for direct move events.
            cmd.snapDisabled = true;
        } else if (evt.getClass().equals(ResizeEvent.class)) {
            ResizeEvent evtx = (ResizeEvent) evt;
            // The converted delta is truncated to int. Only the shape's top moves by it, and its
            // left stays.
            float dy = (int) UnitConverter.convertY(evtx.getDeltaY());
            cmd = new ShapeMoveCommand(
                    actionContext,
                    container,
                    (int) actionContext.node.getLeft(),
                    (int) (actionContext.node.getTop() + dy)
            );
        } else if(evt.getClass().equals(BottomLeftResizeEvent.class)){
            BottomLeftResizeEvent evtx = (BottomLeftResizeEvent) evt;
            // Only the shape's left moves by the converted horizontal delta, and its top stays.
            float dx = (int) UnitConverter.convertX(evtx.getDeltaX());
            cmd = new ShapeMoveCommand(
                    actionContext,
                    container,
                    (int)(dx + actionContext.node.getLeft()),
                    (int) (actionContext.node.getTop())
            );
        }
        return cmd;
    }
}
