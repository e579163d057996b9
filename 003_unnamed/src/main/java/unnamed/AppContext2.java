package unnamed;

/** The spreadsheet screen's shared state. */
public final class AppContext2 {
    /** The grid's drag state: mode 1 while a drag fill is under way, else 0. */
    public static final class DragState {
        int mode;

        public int getMode() {
            return mode;
        }
    }

    private static final AppContext2 instance = new AppContext2();
    private final DragState dragState = new DragState();

    public static AppContext2 getInstance() {
        return instance;
    }

    public DragState getDragState() {
        return dragState;
    }

    /** Redraws the grid. */
    public void refresh() {
        GridViewManager.getInstance().getGridView().postInvalidate();
    }
}
