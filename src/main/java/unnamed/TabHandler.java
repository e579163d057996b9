package unnamed;

/** Types a tab at the caret, in place of the selected text if any. */
public final class TabHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof TabEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        CommandBatch batch = new CommandBatch(cell);
        if (cell.getLink() != null) {
            batch.add(new CaretTypingAction(cell, CaretTypingAction.DELETE, true));
        }
        batch.add(new CaretTypingAction(cell, "\t"));
        return batch;
    }
}
