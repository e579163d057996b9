package unnamed;

/** Takes the selected text out of the cell before a paste, leaving the caret where it began. */
public final class TextBreakCommand extends Command {
    private final CaretTypingAction delete;

    public TextBreakCommand(ActionContext context) {
        super(context);
        delete = new CaretTypingAction(context, CaretTypingAction.DELETE, true);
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
