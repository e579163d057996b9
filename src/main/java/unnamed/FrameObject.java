package unnamed;

/** A selected graphic frame (a chart or a table as a whole). */
public class FrameObject extends ActionContext {
    public FrameObject(SelectionManager selectionManager, Layer parent, GroupShape shape) {
        super(selectionManager, parent, shape);
    }

    @Override
    protected void registerHandlers() {
        registry.addHandler(new FrameHandler());
        registry.addHandler(new FrameMoveHandler());
        registry.addHandler(new FrameResizeHandler());
        registry.addHandler(new FrameFillHandler());
        registry.addHandler(new FrameCropHandler());
    }

    /** The table the frame holds, or null for a picture. */
    public TableGrid getTable() {
        return shape instanceof TableGrid ? (TableGrid) shape : null;
    }

    public FrameObject getTableInfo() {
        return this;
    }

    /** A table's rows and columns can swap while no cell spans or is merged into another. */
    public boolean canSwapRowCol() {
        TableGrid table = getTable();
        if (table == null) {
            return false;
        }
        for (GroupShape row : table.getChildren()) {
            for (GroupShape cell : row.getChildren()) {
                TableCell c = (TableCell) cell;
                if (c.merged || c.gridSpan > 1 || c.rowSpan > 1) {
                    return false;
                }
            }
        }
        return true;
    }
}
