/*
 * For a TableResizeEvent on a selected cell, returns a TableEditCommand that scales every column
 * width and row height by the new size over the current one; layout then sums them into the
 * table's size.
 */
package unnamed;

/** Resizes the selected cell's table. */
public final class TableResizeHandler extends TableHandlerBase {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof TableResizeEvent) || !(manager.owner.shape instanceof TableCell)) {
            return null;
        }
        Size size = ((TableResizeEvent) event).size;
        return new TableEditCommand(manager.owner, table -> {
            // A floor of 1 keeps an empty, zero-sized table from dividing by zero.
            int width = Math.max(1, table.width);
            int height = Math.max(1, table.height);
            for (int i = 0; i < table.getColumnWidths().size(); i++) {
                // The long product avoids int overflow, and the result is truncated. For example,
                // a column of 333 in a table 1000 wide resized to 1500 becomes 499.
                table.getColumnWidths().set(i, (int) ((long) table.getColumnWidths().get(i) * size.width / width));
            }
            for (GroupShape row : table.getChildren()) {
                row.height = (int) ((long) row.height * size.height / height);
            }
        });
    }
}
