package unnamed;

public final class CellPositionHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        Command cmd = null;
        if (evt.getClass().equals(CellPositionEvent.class)) {
            CellPositionEvent evtx = (CellPositionEvent) evt;
            ActionContext actionContext = manager.current;
            TableHitTester hitTester = actionContext.view.getSession().getLayout().getHitTester();
            // Both hit tests are given -1 as their first argument.
            int c = hitTester.hitColumn(-1, evtx.getX());
            int r = hitTester.hitRow(-1, evtx.getY());
            // A cell with a caret or range gets a text command that steps by the event's x and y (an
            // arrow key). Anything else places the cell at column c, row r, using the node's own
            // content as container.
            if(actionContext instanceof CellNode && ((CellNode)actionContext).getSelection() != null) {
                cmd = new CellTextCommand(actionContext, evtx.getX(), evtx.getY());
            }
            else {
                ShapeContainer container = (ShapeContainer) actionContext.node.getContent();
                cmd = new CellPlaceCommand(actionContext, container, c, r);
            }
        }
        return cmd;
    }
}
