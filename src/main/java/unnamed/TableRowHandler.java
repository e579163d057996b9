/*
 * Turns a TableRowEvent into a TableRowCommand on the current context. The command gets that
 * node's content as container and the event's row index, and other events give null.
 */
package unnamed;

public final class TableRowHandler extends TableHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        TableRowCommand cmd = null;
        if (evt.getClass().equals(TableRowEvent.class)){
            TableRowEvent evtx = (TableRowEvent)evt;
            ShapeContainer container = (ShapeContainer)manager.current.node.getContent();
            cmd = new TableRowCommand(manager.current, container, evtx.getIndex());
        }
        return cmd;
    }
}
