package unnamed;

/**
 * Copies the selected text of the cell being edited (the context itself, or the cell a table
 * selection holds), its whole text when only a caret stands in it, which is then selected. The
 * container the handler resolved (the cell's, or the table's surroundings for a table selection)
 * only says where the event was aimed. Undo puts the caret or range back.
 */
public final class TableCellSelectCommand extends Command {
    private CellNode cell;
    private TextSelection before;
    /** The caret or range before, as text offsets: the text may have been taken out and put back since. */
    private int[] range;

    public TableCellSelectCommand(ActionContext context, ShapeContainer container) {
        super(context);
    }

    @Override
    public void execute() {
        if (context instanceof CellNode) {
            cell = (CellNode) context;
        } else if (!context.getCells().isEmpty() && context.getCells().get(0) instanceof CellNode) {
            cell = (CellNode) context.getCells().get(0);
        }
        if (cell == null) {
            return;
        }
        before = cell.getSelection();
        range = cell.getRangeIndexes();
        if (before == null || !before.isRange()) {
            new SelectAllCommand(cell).execute();
        }
        new CopyCommand(cell).execute();
    }

    @Override
    public void undo() {
        if (cell != null && range != null) {
            cell.selectIndexes(range[0], range[1]);
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
