/*
 * For a TableSelectEvent, chooses a container by context type and builds a TableSelectCommand on
 * it. Cells use their own content, while table selections in select_table mode and frames use
 * their parent node's content. Any other context returns null.
 */
package unnamed;

public final class TableSelectHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        TableSelectCommand cmd = null;
        if (evt.getClass().equals(TableSelectEvent.class)){
            ShapeContainer container;
            if(manager.current instanceof CellNode) {
                container = (ShapeContainer)manager.current.node.getContent();
                // A cell with a linked text (a whole paragraph picked) yields no command; a caret or
                // a range deletes.
                if (((CellNode) manager.current).getTarget() instanceof ShapeTextLink) {
                    return null;
                }
            }
            else if(manager.current instanceof TableSelection && ((TableSelection) manager.current).getSelectMode() == TableSelection.SelectMode.select_table) {
                container = (ShapeContainer)manager.current.node.getParent().getContent();
            }
            else if(manager.current instanceof FrameObject) {
                container = (ShapeContainer)manager.current.node.getParent().getContent();
            }
            else{
                return null;
            }
            // This line is reached only once a container has been set, and the command takes the
            // current context as it is.
            cmd = new TableSelectCommand(manager.current, container);
        }
        return cmd;
    }
}
