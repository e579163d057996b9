/*
 * Builds a FrameFillCommand for the owner from a FrameFillEvent's frame and mode; any other event
 * gives null.
 */
package unnamed;

public final class FrameFillHandler extends FrameBaseHandler {
@Override
public final Command handle(UndoAction event) {
FrameFillCommand result = null;
if(event instanceof FrameFillEvent) {
FrameFillEvent typed = (FrameFillEvent)event;
if(typed != null) {
result = new FrameFillCommand(manager.owner, typed.frame, typed.mode);
}
}
return result;
}
}
