/*
 * Turns a CellMergeEvent into a CellMergeCommand on the current context. The command gets that
 * context node's content as container and the event's merge count, and any other event yields
 * null.
 */
package unnamed;

public final class CellMergeHandler extends TableHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CellMergeCommand cmd = null;
        if (evt.getClass().equals(CellMergeEvent.class)){
            CellMergeEvent evtx = (CellMergeEvent)evt;
            ShapeContainer container = (ShapeContainer)manager.current.node.getContent();
            cmd = new CellMergeCommand(manager.current, container, evtx.getMergeCount());
        }
        return cmd;
    }
}
