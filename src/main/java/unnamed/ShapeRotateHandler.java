/*
 * Turns a ShapeRotateEvent, subclasses included, into a ShapeRotateCommand on the owner with its
 * target, angle and center; otherwise null.
 */
package unnamed;

public final class ShapeRotateHandler extends ShapeHandler {
@Override
public final Command handle(UndoAction event) {
ShapeRotateCommand result = null;
if(event instanceof ShapeRotateEvent) {
ShapeRotateEvent typed = (ShapeRotateEvent)event;
if(typed != null) {
result = new ShapeRotateCommand(manager.owner, typed.target, typed.angle, typed.center);
}
}
return result;
}
}
