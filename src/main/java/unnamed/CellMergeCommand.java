package unnamed;

import java.util.List;

/** Merges the selected cell with the given number of cells on its right: it spans their columns and covers them. */
public final class CellMergeCommand extends TableCommandBase {
    private final int count;

    public CellMergeCommand(ActionContext context, ShapeContainer container, int count) {
        super(context, container);
        this.count = count;
    }

    @Override
    void change() {
        List<GroupShape> cells = cell.getParent().getChildren();
        int column = cell.getColumnIndex();
        int last = Math.min(cells.size() - 1, column + count);
        cell.gridSpan = last - column + 1;
        for (int i = column + 1; i <= last; i++) {
            ((TableCell) cells.get(i)).merged = true;
            ((TableCell) cells.get(i)).gridSpan = 1;
        }
    }
}
