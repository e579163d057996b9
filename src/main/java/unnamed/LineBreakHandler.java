package unnamed;

/** Types a line break at the caret, in place of the selected text if any; the paragraph goes on. */
public final class LineBreakHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof LineBreakEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        CommandBatch batch = new CommandBatch(cell);
        if (cell.getLink() != null) {
            batch.add(new CaretTypingAction(cell, CaretTypingAction.DELETE, true));
        }
        batch.add(new CaretTypingAction(cell, "\n"));
        return batch;
    }
}
