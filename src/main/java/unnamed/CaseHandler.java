package unnamed;

/** Puts the selected text in upper or lower case. */
public final class CaseHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof CaseEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        return new TextFormatCommand(cell, null, null, ((CaseEvent) event).upper);
    }
}
