/*
 * Turns a FrameMoveEvent, subclasses included, into a FrameMoveCommand on the owner for its
 * target; otherwise null.
 */
package unnamed;

public final class FrameMoveHandler extends FrameBaseHandler {
@Override
public final Command handle(UndoAction event) {
FrameMoveCommand result = null;
if(event instanceof FrameMoveEvent) {
FrameMoveEvent typed = (FrameMoveEvent)event;
if(typed != null) {
result = new FrameMoveCommand(manager.owner, typed.target);
}
}
return result;
}
}
