/*
 * Builds a ShapeResizeCommand for a table selection, frame or cell context. The size comes either
 * from an absolute SizeEvent or from a drag delta at one of two corners. Selections and frames use
 * the parent's content as container and cells use their own. Any other context returns null before
 * the event type is checked.
 */
package unnamed;

public final class TableDragResizeHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ShapeResizeCommand cmd = null;
        ActionContext actionContext = manager.current;
        GroupShape node = actionContext.node;
        ShapeContainer container;
        if (actionContext instanceof TableSelection || actionContext instanceof FrameObject) {
            container = (ShapeContainer) node.getParent().getContent();
        } else if (actionContext instanceof CellNode) {
            container = (ShapeContainer) node.getContent();
        } else {
            return cmd;
        }

        if(evt.getClass().equals(SizeEvent.class)){
            SizeEvent evtx = (SizeEvent)evt;
            Size p = new Size(evtx.getWidth(), evtx.getHeight());
            // SizeEvent gives an absolute width and height, each converted and truncated to int.
            cmd = new ShapeResizeCommand(actionContext, container, (int)UnitConverter.convertX(p.getWidth()), (int)UnitConverter.convertY(p.getHeight()));
        }
        else if (evt.getClass().equals(ResizeEvent.class)) {
            ResizeEvent evtx = (ResizeEvent) evt;
            Size s = new Size((int)UnitConverter.convertX(evtx.getDeltaX()), (int)UnitConverter.convertY(evtx.getDeltaY()));
            // ResizeEvent grows the width by dx and shrinks the height by dy. For example, width
            // 100 and height 80 with deltas 10 and 5 give 110 by 75.
            cmd = new ShapeResizeCommand(
                    actionContext,
                    container,
                    (int)(node.getWidth() + s.getWidth()),
                    (int)(node.getHeight() - s.getHeight())
            );
        } else if(evt.getClass().equals(BottomLeftResizeEvent.class)){
            BottomLeftResizeEvent evtx = (BottomLeftResizeEvent) evt;
            Size s = new Size((int)UnitConverter.convertX(evtx.getDeltaX()), (int)UnitConverter.convertY(evtx.getDeltaY()));
            // BottomLeftResizeEvent does the reverse: the width shrinks by dx and the height grows
            // by dy.
            cmd = new ShapeResizeCommand(
                    actionContext,
                    container,
                    (int)(node.getWidth() - s.getWidth()),
                    (int)(node.getHeight() + s.getHeight())
            );
        }

        return cmd;
    }
}
