/*
 * Turns a row-height event on a selected table cell into a table edit command.
 */
package unnamed;

/** Sets a row's height in the selected cell's table. */
public final class RowHeightHandler extends TableHandlerBase {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof RowHeightEvent) || !(manager.owner.shape instanceof TableCell)) {
            return null;
        }
        RowHeightEvent row = (RowHeightEvent) event;
        // Heights below 1 become 1, so 0 or -5 give 1; the index must name an existing row.
        return new TableEditCommand(manager.owner, table -> table.getChildren().get(row.index).height = Math.max(1, row.height));
    }
}
