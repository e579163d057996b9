package unnamed;

/** Writes a typed value into a cell; the listener hears 0 applied, 1 failed or 3 unchanged. */
public interface CellValueSetter {
    interface ActionListener {
        void onValueSet(int result);
    }

    void setCellValue(int row, int col, int sheetIndex, String text, ActionListener callback);

    void onDestroy();
}
