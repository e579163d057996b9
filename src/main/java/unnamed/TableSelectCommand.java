package unnamed;

/**
 * Deletes at the caret of the selected text: the character before it for a backward delete
 * (backspace), else the one after it.
 */
public final class TableSelectCommand extends Command {
    private final CaretTypingAction delete;

    public TableSelectCommand(ActionContext context, ShapeContainer container) {
        super(context);
        UndoAction event = context.selectionManager.event;
        boolean back = !(event instanceof TableSelectEvent) || ((TableSelectEvent) event).isConfirmed();
        delete = new CaretTypingAction(context, CaretTypingAction.DELETE, back);
    }

    @Override
    public void execute() {
        delete.execute();
    }

    @Override
    public void undo() {
        delete.undo();
    }
}
