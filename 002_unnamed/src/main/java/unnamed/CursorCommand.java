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
        if (!(context instanceof CellNode)) {
            return;
        }
        CellNode cell = (CellNode) context;
        int index = SlideRenderer.indexAt(cell.shape, point.getX(), point.getY());
        int[] range = cell.getRangeIndexes();
        if ((flags & CursorMoveEvent.EXTEND) != 0 && range != null) {
            cell.selectIndexes(range[0], index);
        } else {
            cell.placeCaret(index);
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
