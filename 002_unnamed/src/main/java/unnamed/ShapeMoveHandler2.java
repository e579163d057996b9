package unnamed;

public final class ShapeMoveHandler2 extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ShapeMoveCommand cmd = null;
        ActionContext actionContext = manager.current;
        GroupShape node = actionContext.node;
        ShapeContainer container;
        // For selections and frames, both container and node move up to the parent, so all
        // geometry below is the parent's. Cells keep their own node. Other contexts return null
        // before the event type is checked.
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
            Rect2 r = shapeHolder.measure(new Rect2());
            // The position becomes relative to the shape's measured bounds before conversion. For
            // example, x 300 with left 120 gives convertX(180).
            point.setX(point.getX() - r.getLeft());
            point.setY(point.getY() - r.getTop());
            cmd = new ShapeMoveCommand(actionContext, container, (int) UnitConverter.convertX(point.getX()), (int) UnitConverter.convertY(point.getY()));
            // Snapping is turned off only for direct move events.
            cmd.snapDisabled = true;
        } else if (evt.getClass().equals(ResizeEvent.class)) {
            ResizeEvent evtx = (ResizeEvent) evt;
            // The converted delta is truncated to int. Only the top moves by it, and the left
            // stays.
            float dy = (int) UnitConverter.convertY(evtx.getDeltaY());
            cmd = new ShapeMoveCommand(
                    actionContext,
                    container,
                    (int) node.getLeft(),
                    (int) (node.getTop() + dy)
            );
        } else if(evt.getClass().equals(ResizeEvent2.class)){
            ResizeEvent2 evtx = (ResizeEvent2) evt;
            // Only the left moves by the converted horizontal delta, and the top stays.
            float dx = (int) UnitConverter.convertX(evtx.getDeltaX());
            cmd = new ShapeMoveCommand(
                    actionContext,
                    container,
                    (int)(dx + node.getLeft()),
                    (int) (node.getTop())
            );
        }
        return cmd;
    }
}
