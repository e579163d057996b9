package unnamed;

/** Inserts an empty row at the index, as high as the selected cell's row, or deletes the row at the index. */
public final class TableRowCommand extends TableCommandBase {
    private final int index;
    private final boolean delete;

    public TableRowCommand(ActionContext context, ShapeContainer container, int index) {
        super(context, container);
        this.index = index;
        delete = context.selectionManager.event instanceof TableRowEvent && ((TableRowEvent) context.selectionManager.event).delete;
    }

    @Override
    void change() {
        if (delete) {
            if (table.getChildren().size() > 1) {
                table.getChildren().remove(index);
            }
            return;
        }
        TableRow row = new TableRow();
        row.height = cell.getParent().height;
        for (int i = 0; i < table.getColumnWidths().size(); i++) {
            TableCell added = TableGrid.newCell();
            // The new row takes the fill of the selected cell's row.
            added.fillColor = i < cell.getParent().getChildren().size() ? cell.getParent().getChildren().get(i).fillColor : null;
            row.add(added);
        }
        table.add(row);
        table.getChildren().remove(row);
        table.getChildren().add(index, row);
    }
}
