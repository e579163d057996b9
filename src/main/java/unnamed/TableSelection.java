/*
 * Selection state for one table: selectMode says whether the whole table, a row, a column or one
 * cell is chosen, rowIndex and columnIndex are -1 when unused, and selected holds the row node or
 * the single cell editor. selectCell and selectPart are the entry points: they clear the old
 * choice, set the mode, apply it and point the handler registry's owner at the cell editor or at
 * the table, so handler commands act on that. commitSelection, applyBorders and scheduleUpdate
 * push bounds, border children and jobs to the document, and deactivate takes them down.
 */
package unnamed;

import java.util.ArrayList;

public class TableSelection extends ActionContext {
public TableSelection(SelectionManager selectionManager, Layer parent, GroupShape shape) {
super(selectionManager, parent,shape);
// Starts on the whole table with no row or column chosen; binding comes from the content's
// factory.
this.content = shape.getContent();
binding = content.getFactory().create(content);
selectMode = SelectMode.select_table;
rowIndex = -1;
columnIndex = -1;
}
/**
 * Border children attached at layer slot -2; a DefaultChild from addDefaultChild must sit at index
 * 0 before commitSelection or deactivate reads it.
 */
private ArrayList<ChildNode> children = new ArrayList<>();
private GroupShape getTableSelection() {
return NodeUtil.find(shape, TableGrid.class);
}
@Override
public final void applyBorders() {
super.applyBorders();
scheduleUpdate();
// As in the cell editor, children go on a layer only when child 0 has no selection, detached
// before being attached again at slot -2.
ChildNode loader = getChild(0);
if(loader.getSelection() == null) {
int id = editor.getDocument().getIdGenerator().nextId();
Layer layer = editor.getDocument().getLayers().getLayer(id);
layer.detach(-2, children);
layer.attach(-2, children);
}
}
public enum SelectMode {
select_table,
select_row,
select_column,
select_cell,
edit_cell
}
private SelectMode selectMode;
public final void setSelectMode(SelectMode mode) { selectMode = mode; }
@Override
public final void handleEvent(UndoAction event) {
super.handleEvent(event);
// The cell editor updates after every event except change events, cursor events and table-select
// events not yet confirmed; with no single cell editor nothing follows.
TableCellEditor editor = getCellEditor();
if(editor == null
|| event instanceof ChangeEvent
|| event instanceof CursorEvent
|| event instanceof TableSelectEvent && !((TableSelectEvent)event).isConfirmed()) {
return;
}
editor.update();
}
/**
 * A null child is refused with false; otherwise the result is that of adding it to the selected
 * list.
 */
public final boolean addChild(ActionContext child) { return child == null? false : getSelected().add(child); }
public final SelectMode getSelectMode() { return selectMode; }
public final java.util.List<java.lang.Integer> getRowHeights() {
java.util.List<java.lang.Integer> rows = new ArrayList();
for(Placeholder placeholder : shape.getContent().getChildrenOfType(ElementType.A2006_TR)) {
// Heights are rounded up, so a row of height 12.2 reports 13.
rows.add((int)Math.ceil(((TableRow)placeholder.getParagraph()).getHeight()));
}
return rows;
}
public final java.util.List<java.lang.Integer> getColumns() { return ((TableGrid)shape).getColumnWidths(); }
public final CellPosition getCellLocation() {
CellLocator finder = new CellLocator((ShapeContainer)content);
CellPosition position = new CellPosition();
position.index = CellIndex.of(finder.getIndex());
position.offset = finder.getOffset();
return position;
}
public final boolean isCellMode() {
switch(selectMode) {
case select_cell:
case edit_cell:
return true;
}
return false;
}
public final boolean isSelectingCell() { return selectMode == SelectMode.select_cell; }
public final boolean isEditingCell() { return selectMode == SelectMode.edit_cell; }
public final void startEditing() { selectMode = SelectMode.edit_cell; }
public final boolean isCellBlank() {
TableCellEditor editor = getCellEditor();
// Returns BlankChecker.isBlank() of the cell. Returns false when no single cell editor is
// selected.
return editor != null? new BlankChecker((ShapeContainer)editor.shape.getContent()).isBlank() : false;
}
public final TableCellEditor getCellEditor() {
// A cell editor is returned only in cell modes with exactly one selected child that is a
// TableCellEditor; otherwise the result is null.
if(isCellMode() && selected != null && selected.size() == 1) {
ActionContext cell = selected.get(0);
if(cell instanceof TableCellEditor) {
return (TableCellEditor)cell;
}
}
return null;
}
public final GroupShape getSelectedTarget() {
GroupShape target = null;
// Row and cell modes need a selected child; select_column leaves the result null.
switch(selectMode) {
case select_row:
case select_cell:
case edit_cell:
target = selected.get(0).shape;
break;
case select_table:
target = shape;
break;
}
return target;
}
@Override
public final void registerHandlers() {
super.registerHandlers();
registry.addHandler(new TextCreateHandler());
registry.addHandler(new ImageInsertHandler());
registry.addHandler(new ShapeCreateHandler());
registry.addHandler(new TableCreateHandler());
registry.addHandler(new StyleHandler());
registry.addHandler(new CursorPlaceHandler());
registry.addHandler(new TableCellSelectHandler());
registry.addHandler(new IndentHandler());
registry.addHandler(new TableSelectHandler());
registry.addHandler(new CellPositionHandler());
registry.addHandler(new TableDragMoveHandler());
registry.addHandler(new PointerPlaceHandler());
registry.addHandler(new TableDragResizeHandler());
registry.addHandler(new TableResizeHandler());
registry.addHandler(new RowHeightHandler());
registry.addHandler(new ColumnWidthHandler());
registry.addHandler(new TableSplitHandler());
registry.addHandler(new TableMergeHandler());
registry.addHandler(new KeyHandler());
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
registry.addHandler(new SelectAllHandler());
registry.addHandler(new ZoomHandler());
registry.addHandler(new ListBulletHandler());
registry.addHandler(new HyperlinkHandler());
registry.addHandler(new CommentHandler());
registry.addHandler(new ShadowHandler());
registry.addHandler(new RotateTextHandler());
registry.addHandler(new TableDragResizeHandler());
registry.addHandler(new AnimationHandler());
registry.addHandler(new EffectHandler());
registry.addHandler(new TableRowHandler());
registry.addHandler(new TableColumnHandler());
registry.addHandler(new CellMergeHandler());
registry.addHandler(new TableCommandHandler());
}
@Override
protected final void scheduleUpdate() {
Job job = jobs.getJob();
if(job != null) {
// State 2 runs the job with code 6 at once; any other state hands the work to the editor, which
// waits out state 1.
if(job.getState() == 2) {
job.run(6, getTableSelection(), editor.getContext());
} else editor.post(new Runnable() {
@Override
public final void run() {
// wait up to 3 seconds while the job is still in state 1
long finished = java.lang.System.currentTimeMillis();
long timeout = 3000;
// The loop re-reads jobs.getJob() on each turn, while the check after it uses the job captured
// before posting; if the 3000 ms pass still in state 1, nothing runs.
while(jobs.getJob().getState() == 1
&& java.lang.System.currentTimeMillis() < finished + timeout) {
java.lang.Thread.yield();
}
if(job.getState() == 2) {
job.run(6, getTableSelection(), editor.getContext());
}
}
});
}
}
public final void addDefaultChild() { children.add(new DefaultChild(this)); }
private int rowIndex;
public final int getRowIndex() { return rowIndex; }
@Override
public final void commitSelection() {
// The table's bounds go to the document's rect store and to the default child before jobs refresh
// and the cell editor updates.
Bounds bounds = shape.computeBounds((Bounds)null);
editor.getDocument().getRectStore().set(bounds);
DefaultChild child = (DefaultChild)getChild(0);
if(child != null) {
child.setBounds(bounds);
}
jobs.refresh();
TableCellEditor cellEditor = getCellEditor();
if(cellEditor != null) {
cellEditor.update();
}
}
/**
 * Every selected child is deactivated before the list is emptied; selectMode stays as it was.
 */
public final void clear() {
rowIndex = -1;
columnIndex = -1;
if(selected != null) {
for(ActionContext child : selected) {
child.deactivate();
}
selected.clear();
}
}
@Override
public final void deactivate() {
((DefaultChild)getChild(0)).setBounds((Bounds)null);
Job job = jobs.getJob();
if(job != null) {
job.run(7, getTableSelection().getId(), null);
jobs.detach(-2, children);
if(selected != null) {
for(ActionContext child : selected) {
child.deactivate();
}
}
job.setListener(null);
}
Cache cache = editor.getDocument().getCache();
if(cache != null) {
cache.flush();
}
super.deactivate();
}
public final int getColumnCount() { return getColumns().size(); }
public final int getRowCount() { return shape.getItems().getItemCount(); }
private int columnIndex;
public final int getColumnIndex2() { return columnIndex; }
@Override
public final void applySelection(GroupShape shape) {
TableContainer container;
switch(selectMode) {
case select_table:
super.applySelection(shape);
break;
case select_row:
// The row index is one less than the row's own index, so a row reporting 3 gives 2; the column
// resets to -1.
rowIndex = ((TableRow)shape).getRowIndex() - 1;
columnIndex = -1;
selected.get(0).applySelection(shape);
// The base selection takes the row's parent here and the cell's grandparent in the cell modes.
super.applySelection(shape.getParent());
break;
case select_cell:
case edit_cell:
// Cell modes need shape to be a TableContainer and a TableCell with a TableRow parent, and
// selected.get(0) to exist.
container = (TableContainer)shape;
rowIndex = ((TableRow)container.getParent()).getRowIndex() - 1;
columnIndex = ((TableCell)container).getColumnIndex();
selected.get(0).applySelection(shape);
super.applySelection(shape.getParent().getParent());
break;
}
}
public final void applySelectionDirect(GroupShape shape) { super.applySelection(shape); }
public final void setRowIndex(int index) {
// Only row and cell modes store the row; in any other mode the call is ignored.
if(selectMode == SelectMode.select_row
|| selectMode == SelectMode.select_cell) {
rowIndex = index;
}
}
@Override
public final ChildNode getChild(int i) { return children.get(i); }
/**
 * These accessors all read getCellEditor, so each gives null or false unless exactly one cell
 * editor is chosen.
 */
public final boolean hasCellSelection() { return getCellEditor() != null; }
public final CellNode getCellSelection() { return getCellEditor(); }
public final TableCellEditor getActiveCell() { return getCellEditor(); }
public final ShapeNode getCellView() { return getCellEditor() != null? getCellEditor().shapeView : null; }
public final SelectMode getSelectionMode() { return selectMode; }
public final int getRow() { return rowIndex; }
public final int getColumn() { return columnIndex; }
// Back to the whole table with no row or column chosen, before a cell is bound.
public final void resetSelection() {
selectMode = SelectMode.select_table;
rowIndex = -1;
columnIndex = -1;
}
// The cell under the view becomes the one edited: a cell editor for it is the only selected child.
@Override
public final void bindView(ShapeNode view) {
selectCell(((TextContainer)view.getContainer()).shape, SelectMode.edit_cell);
}
// A cell chosen whole (select_cell) or for its text (edit_cell): the events go to its editor.
public final void selectCell(GroupShape cell, SelectMode mode) {
// The editor must be selected and the mode set before applySelection, which reads both; the
// registry owner then switches to the cell so handlers build commands for it.
clear();
selected.add(new TableCellEditor(selectionManager, layer, cell));
selectMode = mode;
applySelection(cell);
registry.owner = registry.current = selected.get(0);
selected.get(0).applyBorders();
commitSelection();
}
// The whole table, a row or a column chosen: the events go to the table.
public final void selectPart(SelectMode mode, int index) {
clear();
// Resetting leaves select_table, so any mode other than row or column keeps the whole table
// chosen.
resetSelection();
registry.owner = registry.current = this;
if(mode == SelectMode.select_row) {
selected.add(new CellNode(selectionManager, layer, shape.getChildren().get(index)));
selectMode = mode;
applySelection(shape.getChildren().get(index));
} else if(mode == SelectMode.select_column) {
// The mode is set first because setColumnIndex ignores the index outside column or cell mode.
selectMode = mode;
setColumnIndex(index);
}
editor.refresh(null);
}
public final void setColumnIndex(int index) {
if(selectMode == SelectMode.select_column
|| selectMode == SelectMode.select_cell) {
columnIndex = index;
}
}
}
