/*
 * Cell node for one table cell: it puts its border lists on a document layer, takes its flow
 * direction from the table's cell editor, registers the text handlers that serve a cell, and takes
 * its borders down when deactivated. applyBorders and deactivate both do nothing while the line
 * and cell border lists are empty.
 */
package unnamed;

public class TableCellEditor extends CellNode {
public TableCellEditor(SelectionManager selectionManager, Layer parent, GroupShape shape) { super(selectionManager, parent,shape); }
@Override
public final void applyBorders() {
if(lineBorders.size() == 0 && cellBorders.size() == 0) {
return;
}
// Borders go on a layer only when child 0 has no selection; each list is detached, then attached
// again at its slot 0, -2 or -3.
ChildNode loader = getChild(0);
if(loader.getSelection() == null) {
int id = editor.getDocument().getIdGenerator().nextId();
Layer layer = editor.getDocument().getLayers().getLayer(id);
layer.detach(0, cellBorders);
layer.attach(0, cellBorders);
layer.detach(-2, lineBorders);
layer.attach(-2, lineBorders);
layer.detach(-3, frameBorders);
layer.attach(-3, frameBorders);
}
}
@Override
public final FlowDirection getDirection() {
FlowDirection direction = FlowDirection.HORZ;
ActionContext action = editor.getSelection();
if(action instanceof TableSelection) {
action = ((TableSelection)action).getCellEditor();
// This is an exact class check, so subclasses of TableCellEditor keep the HORZ default.
if(action != null && action.getClass().equals(TableCellEditor.class)) {
direction = ((TableContainer)action.shape).getOrientation();
}
}
return direction;
}
@Override
protected final void registerHandlers() {
registry.addHandler(new LineBreakHandler());
registry.addHandler(new FontHandler());
registry.addHandler(new ColorHandler());
registry.addHandler(new AlignHandler());
registry.addHandler(new SpacingHandler());
registry.addHandler(new CaseHandler());
registry.addHandler(new TextEntryHandler());
registry.addHandler(new TextInputHandler());
registry.addHandler(new TabHandler());
registry.addHandler(new BoldHandler());
registry.addHandler(new ItalicHandler());
registry.addHandler(new ParagraphHandler());
registry.addHandler(new UnderlineHandler());
registry.addHandler(new TableCellSelectHandler());
registry.addHandler(new TextPasteHandler());
registry.addHandler(new CopyHandler());
registry.addHandler(new TableCellSelectHandler());
registry.addHandler(new ShapeSelectHandler());
}
@Override
public final void deactivate() {
if(lineBorders.size() == 0 && cellBorders.size() == 0) {
return;
}
setTarget((Target)null);
// Child 1 is an Animator; it is stopped before the border lists are detached from jobs.
if(((Animator)getChild(1)).running) {
((Animator)getChild(1)).stop();
}
jobs.detach(0, cellBorders);
jobs.detach(-2, lineBorders);
jobs.detach(-3, frameBorders);
}
}
