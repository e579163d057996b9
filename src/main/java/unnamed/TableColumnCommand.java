package unnamed;

/** Inserts an empty column at the index, as wide as the selected cell's column, or deletes the column at the index. */
public final class TableColumnCommand extends TableCommandBase {
    private final int index;
    private final boolean delete;

    public TableColumnCommand(ActionContext context, ShapeContainer container, int index) {
        super(context, container);
        this.index = index;
        delete = context.selectionManager.event instanceof TableColumnEvent && ((TableColumnEvent) context.selectionManager.event).delete;
    }

    @Override
    void change() {
        if (delete) {
            if (table.getColumnWidths().size() > 1) {
                table.getColumnWidths().remove(index);
                for (GroupShape row : table.getChildren()) {
                    row.getChildren().remove(index);
                }
            }
            return;
        }
        table.getColumnWidths().add(index, table.getColumnWidths().get(cell.getColumnIndex()));
        for (GroupShape row : table.getChildren()) {
            TableCell added = TableGrid.newCell();
            // The new column takes the fill of the selected cell's column.
            int column = cell.getColumnIndex();
            added.fillColor = column < row.getChildren().size() ? row.getChildren().get(column).fillColor : null;
            row.add(added);
            row.getChildren().remove(added);
            row.getChildren().add(index, added);
        }
    }
}
