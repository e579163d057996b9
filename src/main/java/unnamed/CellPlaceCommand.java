package unnamed;

/**
 * Moves the selection to the cell at a column and row of the table the container sits in, with the
 * caret at the start of its text. Nothing happens outside the table or on a cell a merge covers.
 */
public final class CellPlaceCommand extends Command {
    private final ShapeContainer container;
    private final int column;
    private final int row;

    public CellPlaceCommand(ActionContext context, ShapeContainer container, int column, int row) {
        super(context);
        this.container = container;
        this.column = column;
        this.row = row;
    }

    @Override
    public void execute() {
        GroupShape table = container instanceof TextContainer ? ((TextContainer) container).shape : context.shape;
        while (table != null && !(table instanceof TableGrid)) {
            table = table.getParent();
        }
        if (table == null || row < 0 || row >= table.getChildren().size()) {
            return;
        }
        java.util.List<GroupShape> cells = table.getChildren().get(row).getChildren();
        if (column < 0 || column >= cells.size() || ((TableCell) cells.get(column)).merged) {
            return;
        }
        CellNode cell = new CellNode(context.selectionManager, context.layer, cells.get(column));
        context.editor.select(cell);
        cell.placeCaret(0);
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
