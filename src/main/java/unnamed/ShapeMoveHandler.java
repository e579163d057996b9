/*
 * Turns a ShapeMoveEvent, subclasses included, into a ShapeMoveCommand on the owner for its
 * target; otherwise null.
 */
package unnamed;

public final class ShapeMoveHandler extends ShapeHandler {
@Override
public final Command handle(UndoAction event) {
ShapeMoveCommand result = null;
if(event instanceof ShapeMoveEvent) {
ShapeMoveEvent typed = (ShapeMoveEvent)event;
if(typed != null) {
result = new ShapeMoveCommand(manager.owner, typed.target);
}
}
return result;
}
}
