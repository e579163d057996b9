/*
 * Turns a ShapeResizeEvent, subclasses included, into a ShapeResizeCommand on the owner with its
 * target and size; otherwise null.
 */
package unnamed;

public final class ShapeResizeHandler extends ShapeHandler {
@Override
public final Command handle(UndoAction event) {
ShapeResizeCommand result = null;
if(event instanceof ShapeResizeEvent) {
ShapeResizeEvent typed = (ShapeResizeEvent)event;
if(typed != null) {
result = new ShapeResizeCommand(manager.owner, typed.target, typed.size);
}
}
return result;
}
}
