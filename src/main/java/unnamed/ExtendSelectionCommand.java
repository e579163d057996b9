package unnamed;

/**
 * Replaces one end of the current selection with target. extendStart true keeps the start and
 * moves the end. False keeps the end and moves the start.
 */
public final class ExtendSelectionCommand extends SlideElementAction {

    /** The extend start. */
    private boolean extendStart;

    /** The target. */
    private TextPosition target;

    /**
     * Instantiates a new extend selection command.
     *
     * @param context the context
     * @param target the target
     * @param extendStart the extend start
     */
    public ExtendSelectionCommand(ActionContext context, TextPosition target, boolean extendStart) {
        super(context);
        this.target = target;
        this.extendStart = extendStart;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#execute()
     */
    @Override
    public final void execute() {

        refreshShape();
        CellNode cell = resolveShape(context);
        if (cell != null) {
            TextSelection selection = cell.getSelection();
            // Without an existing selection nothing changes.
            if (selection != null) {
                if (this.extendStart)
                    cell.setSelection(new TextSelection(selection.start, target));
                else
                    cell.setSelection(new TextSelection(target, selection.end));
            }
        }
    }
}
