/*
 * Turns a ColumnWidthEvent into a TableEditCommand that writes the width into the table's column
 * list.
 */
package unnamed;

/** Sets a column's width in the selected cell's table. */
public final class ColumnWidthHandler extends TableHandlerBase {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof ColumnWidthEvent) || !(manager.owner.shape instanceof TableCell)) {
            return null;
        }
        ColumnWidthEvent column = (ColumnWidthEvent) event;
        // A zero or negative width becomes 1 EMU.
        return new TableEditCommand(manager.owner, table -> table.getColumnWidths().set(column.index, Math.max(1, column.width)));
    }
}
