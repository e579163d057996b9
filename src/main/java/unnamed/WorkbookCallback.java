package unnamed;

/** Follows a workbook's loading; onSheetsLoaded and onLoadFinished run on the loading thread. */
public interface WorkbookCallback {
    void onProgress(int sheetIndex);

    void onViewDataReady(ViewData book);

    void onSheetsLoaded();

    void onLoadFinished();
}
