package unnamed;

/** The spreadsheet screen's shared state. */
public final class SpreadsheetContext {
    /** The grid's drag state: mode 1 while a drag fill is under way, else 0. */
    public static final class DragState {
        int mode;

        public int getMode() {
            return mode;
        }
    }

    private static final SpreadsheetContext instance = new SpreadsheetContext();
    private final DragState dragState = new DragState();

    public static SpreadsheetContext getInstance() {
        return instance;
    }

    public DragState getDragState() {
        return dragState;
    }

    /** Tells the screen about changed cells. */
    public static final class Service {
        /** Redraws the grid after a change to the range. */
        public void onRangeChanged(CellRange range, int kind, boolean refresh) {
            SheetGridView grid = GridViewManager.getInstance().getGridView();
            if (refresh && grid != null) {
                grid.postInvalidate();
            }
        }
    }

    private final Service service = new Service();

    public Service getService() {
        return service;
    }

    /** Redraws the grid. */
    public void refresh() {
        GridViewManager.getInstance().getGridView().postInvalidate();
    }
}
