/*
 * For a TableSplitEvent while the owner's shape is a TableCell, returns a TableEditCommand that
 * clears the merged flag across the block the cell spans and resets its spans to 1.
 */
package unnamed;

import java.util.List;

/** Splits the selected merged cell: it spans one column and row again, and the cells it covered show. */
public final class TableSplitHandler extends TableHandlerBase {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof TableSplitEvent) || !(manager.owner.shape instanceof TableCell)) {
            return null;
        }
        TableCell cell = (TableCell) manager.owner.shape;
        return new TableEditCommand(manager.owner, table -> {
            int row = table.getChildren().indexOf(cell.getParent());
            int column = cell.getColumnIndex();
            // The block's bounds are read from the cell's current spans and clipped at the table's
            // rows and each row's cells; with spans of 1 only the cell itself is touched.
            for (int r = row; r < row + cell.rowSpan && r < table.getChildren().size(); r++) {
                List<GroupShape> cells = table.getChildren().get(r).getChildren();
                for (int c = column; c < column + cell.gridSpan && c < cells.size(); c++) {
                    ((TableCell) cells.get(c)).merged = false;
                }
            }
            // The spans are reset only after the loop, because the loop's bounds read them.
            cell.gridSpan = 1;
            cell.rowSpan = 1;
        });
    }
}
