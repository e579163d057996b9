/*
 * Turns a CursorMoveEvent, matched by exact class, into a CursorCommand with its point and flags
 * for the owner's parent shape container.
 */
package unnamed;

public final class CursorHandler extends HandlerBase {
@Override
public final Command handle(UndoAction event) {
CursorCommand cmd = null;
if(event.getClass().equals(CursorMoveEvent.class)) {
CursorMoveEvent type = (CursorMoveEvent)event;
ActionContext action = manager.owner;
ShapeContainer shape = (ShapeContainer)action.shape.getParent().getContent();
if(shape != null) {
cmd = new CursorCommand(action, shape, type.getPoint(), type.getFlags());
}
}
return cmd;
}
}
