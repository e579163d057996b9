/*
 * For a TableCellEvent, chooses a container by context type and returns a batch that runs a cell
 * select command and then a table select command on it. A ShapeTextLink target on the resolved
 * cell, or an unsupported context, yields null.
 */
package unnamed;

public final class TableCellSelectHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CommandBatch cmd = null;
        if (evt.getClass().equals(TableCellEvent.class)){
            ActionContext actionContext = manager.current;
            CellNode cellNode = asTextBody(actionContext);
            // While the cell has a text link (a whole paragraph or linked shape), no command is
            // produced.
            if (cellNode != null && cellNode.getTarget() instanceof ShapeTextLink) {
                return null;
            }
            ShapeContainer container;
            if(actionContext instanceof CellNode) {
                container = (ShapeContainer)actionContext.node.getContent();
            }
            else if(actionContext instanceof TableSelection && ((TableSelection) actionContext).getSelectMode() == TableSelection.SelectMode.select_table) {
                container = (ShapeContainer)actionContext.node.getParent().getContent();
            }
            else if(actionContext instanceof FrameObject) {
                container = (ShapeContainer)actionContext.node.getParent().getContent();
            }
            else{
                return null;
            }
            // Both commands share the same context and container and run in the order they are
            // added.
            cmd = new CommandBatch(actionContext);
            cmd.add(new TableCellSelectCommand(actionContext, container));
            cmd.add(new TableSelectCommand(actionContext, container));
        }
        return cmd;
    }
}
