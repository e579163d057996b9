package unnamed;

/**
 * Moves the caret of the selected text to a point of the slide (EMU); with CursorMoveEvent.EXTEND
 * in the flags the selection instead runs from its start to the point.
 */
public final class CursorCommand extends Command {
    private final Point point;
    private final int flags;

    public CursorCommand(ActionContext context, ShapeContainer container, Point point, int flags) {
        super(context);
        this.point = point;
        this.flags = flags;
    }

    @Override
    public void execute() {
        Vector2 at = new Vector2(point.getX(), point.getY());
        if ((flags & CursorMoveEvent.EXTEND) == 0) {
            new SelectRangeCommand(context, at, at).execute();
            return;
        }
        TextPosition target = context.editor.getTextModel().findPosition(at);
        if (target != null) {
            new ExtendSelectionCommand(context, target, true).execute();
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
