/*
 * Turns a FrameEvent, subclasses included, into a FrameCommand with its target and x, y; otherwise
 * null.
 */
package unnamed;

public final class FrameHandler extends FrameBaseHandler {
@Override
public final Command handle(UndoAction event) {
FrameCommand result = null;
if(event instanceof FrameEvent) {
FrameEvent typed = (FrameEvent)event;
if(typed != null) {
result = new FrameCommand(manager.owner, typed.target, typed.x, typed.y);
}
}
return result;
}
}
