/*
 * Turns a FrameResizeEvent, subclasses included, into a FrameResizeCommand on the owner with its
 * target and mode; otherwise null.
 */
package unnamed;

public final class FrameResizeHandler extends FrameBaseHandler {
@Override
public final Command handle(UndoAction event) {
FrameResizeCommand result = null;
if(event instanceof FrameResizeEvent) {
FrameResizeEvent typed = (FrameResizeEvent)event;
if(typed != null) {
result = new FrameResizeCommand(manager.owner, typed.target, typed.mode);
}
}
return result;
}
}
