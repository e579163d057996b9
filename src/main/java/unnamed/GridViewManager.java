/*
 * One shared instance holds the spreadsheet's grid view, which one caller stores and others read
 * back.
 */
package unnamed;

/** Holds the spreadsheet screen's grid view. */
public final class GridViewManager {
    private static final GridViewManager instance = new GridViewManager();
    private SheetGridView gridView;

    public static GridViewManager getInstance() {
        return instance;
    }

    public SheetGridView getGridView() {
        // Null until setGridView is first called.
        return gridView;
    }

    public void setGridView(SheetGridView gridView) {
        this.gridView = gridView;
    }
}
