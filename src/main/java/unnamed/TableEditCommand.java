package unnamed;

/** A change of the selected cell's table given by its handler; undo as for the other table edits. */
public final class TableEditCommand extends TableCommandBase {
    interface Change {
        void apply(TableGrid table);
    }

    private final Change change;

    public TableEditCommand(ActionContext context, Change change) {
        super(context, (ShapeContainer) context.shape.getContent());
        this.change = change;
    }

    @Override
    void change() {
        change.apply(table);
    }
}
