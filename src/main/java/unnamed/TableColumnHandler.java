/*
 * Turns a TableColumnEvent into a TableColumnCommand on the current context. The command gets that
 * node's content as container and the event's column index, and other events give null.
 */
package unnamed;

public final class TableColumnHandler extends TableHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        TableColumnCommand cmd = null;
        if (evt.getClass().equals(TableColumnEvent.class)){
            TableColumnEvent evtx = (TableColumnEvent)evt;
            ShapeContainer container = (ShapeContainer)manager.current.node.getContent();
            cmd = new TableColumnCommand(manager.current, container, evtx.getIndex());
        }
        return cmd;
    }
}
