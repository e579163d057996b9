package unnamed;

/**
 * Moves the start of the selected text to a point of the slide (EMU), its end kept: from the caret,
 * the range then runs from the point to the caret.
 */
public final class SelectionCommand extends Command {
    private final Point point;

    public SelectionCommand(ActionContext context, ShapeContainer container, Point point) {
        super(context);
        this.point = point;
    }

    @Override
    public void execute() {
        TextPosition target = context.editor.getTextModel().findPosition(new Vector2(point.getX(), point.getY()));
        if (target != null) {
            new ExtendSelectionCommand(context, target, false).execute();
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
