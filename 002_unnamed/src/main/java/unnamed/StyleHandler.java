package unnamed;

public final class StyleHandler extends ShapeHandlerBase {
@Override
public final Command handle(UndoAction event) {
StyleCommand cmd = null;
if(event.getClass().equals(StyleEvent.class)) {
StyleEvent type = (StyleEvent)event;
ActionContext action = manager.owner;
// The shape is looked up by the id nextId() returns, not taken from the owner's own shape.
int id = action.editor.getDocument().getIdGenerator().nextId();
GroupShape group = (GroupShape)action.editor.getDocument().getShapes().getShape(id);
GraphicShape shape = (GraphicShape)group.getContent().asGraphic().getShape();
if(shape != null) {
cmd = new StyleCommand(action, shape,  type.getPoint());
}
}
return cmd;
}
}
