/*
 * Holds a workbook's ordered sheets and the index of the active one, and tells registered
 * listeners when the list, the active sheet or a sheet's content changes. Insert, delete and move
 * all go through listChanged, which first reports the new list and then re-finds the active sheet
 * by object, so the right sheet stays active after indexes shift. readChartCells gives each chart
 * a cell reader that resolves sheet names through indexOfSheet and the owning sheet. The colour
 * table, protection, transaction, sheet operator and print settings are single objects created
 * with the book and handed out by getters.
 */
package unnamed;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A loaded workbook as the spreadsheet screen sees it: its sheets, the active one and its state. */
public final class ViewData {
    final List<SheetInfo> sheets = new ArrayList<>();
    private int activeIndex;
    private final ColorTable colorTable = new ColorTable();
    /**
     * Protection and SheetOperator get this book at construction.
     */
    private final Protection protection = new Protection(this);
    private final WorkbookTransaction transaction = new WorkbookTransaction();
    private final SheetOperator sheetOperator = new SheetOperator(this);
    /**
     * A copy-on-write list, so a listener may add or remove listeners while a notification loop is
     * running without a ConcurrentModificationException.
     */
    private final List<SheetSwitchListener> switchListeners = new CopyOnWriteArrayList<>();
    boolean readOnly;
    TextView editor;

    public SheetInfo getSheet(int index) {
        return sheets.get(index);
    }

    public SheetInfo getActiveSheet() {
        return sheets.get(activeIndex);
    }

    public int getActiveSheetIndex() {
        return activeIndex;
    }

    /**
     * The index is not range-checked here; every listener is notified even when the index is
     * unchanged.
     */
    public void setActiveSheet(int index) {
        activeIndex = index;
        for (SheetSwitchListener listener : switchListeners) {
            listener.onActiveSheetChanged();
        }
    }

    public int getSheetCount() {
        return sheets.size();
    }

    /** The sheet after (or, backwards, before) from, wrapping round. */
    public int getNextSheetIndex(int from, boolean backwards) {
        // Adding the size before subtracting keeps the result non-negative: with 3 sheets,
        // backwards from 0 gives (0+3-1)%3 = 2, and forwards from 2 gives (2+1)%3 = 0.
        return backwards ? (from + sheets.size() - 1) % sheets.size() : (from + 1) % sheets.size();
    }

    /** The index of the sheet with this name, ignoring case; -1 when none has it. */
    public int indexOfSheet(String name) {
        for (int i = 0; i < sheets.size(); i++) {
            // Case is ignored, so "sheet1" finds "Sheet1"; the first match wins.
            if (sheets.get(i).name().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    public void addSheet() {
        insertSheet(sheets.size());
    }

    public void insertSheet(int index) {
        int n = 1;
        // Picks the lowest unused number: with Sheet1 and Sheet3 present, n stops at 2 and the new
        // sheet is Sheet2.
        while (indexOfSheet("Sheet" + n) >= 0) {
            n++;
        }
        insertSheet(index, new SheetInfo(this, "Sheet" + n));
    }

    void insertSheet(int index, SheetInfo sheet) {
        // The active sheet is remembered as an object because the insert shifts indexes; into an
        // empty book, the new sheet itself becomes active.
        SheetInfo active = sheets.isEmpty() ? sheet : getActiveSheet();
        sheets.add(index, sheet);
        listChanged(active);
    }

    public void deleteActiveSheet() {
        sheets.remove(activeIndex);
        // After removal the same index holds the following sheet; when the last sheet was deleted
        // it is clamped back, e.g. 3 sheets with active 2 give min(2, 1) = 1.
        listChanged(sheets.get(Math.min(activeIndex, sheets.size() - 1)));
    }

    /** Moves a sheet to another position; the active sheet stays active. */
    public void moveSheet(int from, int to) {
        SheetInfo active = getActiveSheet();
        // The sheet is removed first, so to is a position in the shortened list.
        sheets.add(to, sheets.remove(from));
        listChanged(active);
    }

    private void listChanged(SheetInfo active) {
        for (SheetSwitchListener listener : switchListeners) {
            listener.onSheetListChanged();
        }
        // Runs after onSheetListChanged, so listeners see the new list before onActiveSheetChanged
        // fires for the re-found index.
        setActiveSheet(sheets.indexOf(active));
    }

    public SheetOperator getSheetOperator() {
        return sheetOperator;
    }

    public ColorTable getColorTable() {
        return colorTable;
    }

    public Protection getProtection() {
        return protection;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public WorkbookTransaction getTransaction() {
        return transaction;
    }

    /** The cell editor's text. */
    public TextView getEditor() {
        return editor;
    }

    public void addSheetSwitchListener(SheetSwitchListener listener) {
        switchListeners.add(listener);
    }

    public void removeSheetSwitchListener(SheetSwitchListener listener) {
        switchListeners.remove(listener);
    }

    void contentChanged() {
        for (SheetSwitchListener listener : switchListeners) {
            listener.onSheetContentChanged();
        }
    }

    /**
     * Reads the cells the charts' series name again, a sheet-less range from the chart's own
     * sheet. True when a chart's values changed.
     */
    public boolean readChartCells() {
        boolean changed = false;
        for (final SheetInfo owner : sheets) {
            ChartData.Cells cells = new ChartData.Cells() {
                @Override
                public double number(String sheet, int row, int col) {
                    try {
                        return Double.parseDouble(text(sheet, row, col));
                    } catch (NumberFormatException e) {
                        return Double.NaN;
                    }
                }

                @Override
                public String text(String sheet, int row, int col) {
                    // An empty sheet name means the chart's own sheet; an unknown name gives -1,
                    // so the text is empty and number returns NaN.
                    int index = sheet.isEmpty() ? owner.getIndex() : indexOfSheet(sheet);
                    return index < 0 ? "" : sheets.get(index).getDisplayText(row, col);
                }
            };
            for (SheetInfo.Chart chart : owner.charts) {
                // The |= keeps reading every chart after the first one that changed, rather than
                // stopping.
                changed |= chart.context.chartData.readCells(cells);
            }
        }
        return changed;
    }

    private final PrintSettings printSettings = new PrintSettings();

    /** What this workbook prints or exports. */
    public PrintSettings getPrintSettings() {
        return printSettings;
    }
}
