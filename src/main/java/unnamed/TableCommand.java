package unnamed;

/** Lays the selected table out again: rows, cells and the table's size from the grid. */
public final class TableCommand extends Command {
    public TableCommand(ActionContext context) {
        super(context);
    }

    @Override
    public void execute() {
        GroupShape shape = context.shape;
        while (shape != null && !(shape instanceof TableGrid)) {
            shape = shape.getParent();
        }
        if (shape != null) {
            ((TableGrid) shape).layout();
            context.editor.refresh(shape);
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
