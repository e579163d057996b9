/*
 * Turns a StyleEvent into a StyleCommand for the graphic shape inside the registry owner's group
 * shape, passing on the event's point. Any other event, or a missing graphic shape, yields null.
 */
package unnamed;

public final class StyleHandler extends ShapeHandlerBase {
@Override
public final Command handle(UndoAction event) {
StyleCommand cmd = null;
if(event.getClass().equals(StyleEvent.class)) {
StyleEvent type = (StyleEvent)event;
ActionContext action = manager.owner;
// The owner's own shape is the one styled.
GroupShape group = action.shape;
GraphicShape shape = (GraphicShape)group.getContent().asGraphic().getShape();
if(shape != null) {
cmd = new StyleCommand(action, shape,  type.getPoint());
}
}
return cmd;
}
}
