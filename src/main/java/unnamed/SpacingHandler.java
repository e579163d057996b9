/*
 * Turns a SpacingEvent into an edit command for the CellNode that owns the manager; any other
 * event or owner, or no selection, gives null. When run, the command finds the cell again and does
 * nothing without it or its selection. Otherwise it saves state, sets lineSpacing on each
 * paragraph between the selection's range indexes and asks the host to refresh the shape.
 */
package unnamed;

/** Sets the line spacing of the paragraphs the selection or caret touches. */
public final class SpacingHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof SpacingEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        int spacing = ((SpacingEvent) event).lineSpacing;
        return new BaseEditCommand(manager.owner) {
            @Override
            public void execute() {
                refreshShape();
                CellNode cell = resolveCell(context);
                if (cell == null || cell.getSelection() == null) {
                    return;
                }
                editContainer = shapeRef;
                saveState();
                int[] range = cell.getRangeIndexes();
                for (ParagraphList p : TextFormatCommand.paragraphsBetween(TextBody.of(shapeRef), range[0], range[1])) {
                    p.lineSpacing = spacing;
                }
                context.host.refresh(shapeRef);
            }
        };
    }
}
