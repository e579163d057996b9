/*
 * Builds a FrameCropCommand for the owner from a FrameCropEvent's target and x, y; other events
 * give null.
 */
package unnamed;

public final class FrameCropHandler extends FrameBaseHandler {
@Override
public final Command handle(UndoAction event) {
FrameCropCommand result = null;
if(event instanceof FrameCropEvent) {
FrameCropEvent typed = (FrameCropEvent)event;
if(typed != null) {
result = new FrameCropCommand(manager.owner, typed.target, typed.x, typed.y);
}
}
return result;
}
}
