/*
 * Turns a TableCellSelectEvent into a TableCellSelectCommand for a shape container, yielding null
 * while the text body has a text selection, when a table is in row, column or edit mode, or when
 * the owner isn't a table, frame or cell.
 */
package unnamed;

public final class IndentHandler extends HandlerBase {
@Override
public final Command handle(UndoAction event) {
TableCellSelectCommand cmd = null;
if(event.getClass().equals(TableCellSelectEvent.class)) {
ActionContext action = manager.owner;
ShapeContainer shape;
CellNode editor = asTextBody(action);
if(editor != null && editor.getTextSelection() != null) {
return null;
}
if(action instanceof TableSelection) {
switch(((TableSelection)action).getSelectMode()) {
case select_table:
case select_cell:
shape =
(ShapeContainer)action.shape.getParent().getContent();
break;
default: return null;
}
}
else if(action instanceof FrameObject) {
shape =
(ShapeContainer)action.shape.getParent().getContent();
}
else if(action instanceof CellNode) {
// A cell node uses its own shape's content; tables and frames use their parent's.
shape = (ShapeContainer)action.shape.getContent();
}
else {
return null;
}
cmd = new TableCellSelectCommand(action, shape);
}
return cmd;
}
}
