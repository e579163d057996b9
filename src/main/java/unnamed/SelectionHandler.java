/*
 * Turns a SelectionEvent, matched by exact class, into a SelectionCommand at its point for the
 * owner's parent shape container.
 */
package unnamed;

public final class SelectionHandler extends HandlerBase {
@Override
public final Command handle(UndoAction event) {
SelectionCommand cmd = null;
if(event.getClass().equals(SelectionEvent.class)) {
SelectionEvent type = (SelectionEvent)event;
ActionContext action = manager.owner;
ShapeContainer shape = (ShapeContainer)action.shape.getParent().getContent();
if(shape != null) {
cmd = new SelectionCommand(action, shape, type.getPoint());
}
}
return cmd;
}
}
