package unnamed;

/** Selects the text of the selected shape from the caret (or the range's start) to a point (EMU). */
public final class SelectionCommand extends Command {
    private final Point point;

    public SelectionCommand(ActionContext context, ShapeContainer container, Point point) {
        super(context);
        this.point = point;
    }

    @Override
    public void execute() {
        if (!(context instanceof CellNode)) {
            return;
        }
        CellNode cell = (CellNode) context;
        int index = SlideRenderer.indexAt(cell.shape, point.getX(), point.getY());
        int[] range = cell.getRangeIndexes();
        if (range == null) {
            cell.placeCaret(index);
        } else {
            cell.selectIndexes(range[0], index);
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
