/*
 * Acts only on a TableMergeEvent while the owner's shape is a TableCell. It returns a
 * TableEditCommand whose change flags the covered cells as merged and sets the selected cell's
 * spans, so undo comes from TableCommandBase.
 */
package unnamed;

import java.util.List;

/** Merges a block of cells from the selected one down and right, clipped at the table's edges. */
public final class TableMergeHandler extends TableHandlerBase {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof TableMergeEvent) || !(manager.owner.shape instanceof TableCell)) {
            return null;
        }
        TableMergeEvent merge = (TableMergeEvent) event;
        TableCell cell = (TableCell) manager.owner.shape;
        return new TableEditCommand(manager.owner, table -> {
            int row = table.getChildren().indexOf(cell.getParent());
            int column = cell.getColumnIndex();
            // Counts below 1 become 1, and the block stops at the last row. For example, starting
            // at row 2 of 4 with 5 rows asked gives lastRow 4 and rowSpan 2.
            int lastRow = Math.min(table.getChildren().size(), row + Math.max(1, merge.rows));
            // The column limit comes from the selected cell's own row; a shorter row further down
            // is clipped by the inner loop's size check.
            int lastColumn = Math.min(cell.getParent().getChildren().size(), column + Math.max(1, merge.columns));
            for (int r = row; r < lastRow; r++) {
                List<GroupShape> cells = table.getChildren().get(r).getChildren();
                for (int c = column; c < lastColumn && c < cells.size(); c++) {
                    ((TableCell) cells.get(c)).merged = cells.get(c) != cell;
                }
            }
            cell.gridSpan = lastColumn - column;
            cell.rowSpan = lastRow - row;
        });
    }
}
