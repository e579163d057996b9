package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** One sheet of a workbook: its name, tab colour, visibility, protection and cells. */
public final class SheetInfo {
    private final ViewData book;
    private String name;
    private int tabColor = 65;
    int hiddenState;
    boolean sheetProtected;
    /** Cells as typed: a value, or a formula starting with "=". */
    final Map<Long, String> values = new HashMap<>();
    /** Cells whose shown text differs from what was typed, such as a formula's result. */
    final Map<Long, String> shown = new HashMap<>();
    /** Cells a protected sheet still lets the user change. */
    final Set<Long> unlocked = new HashSet<>();
    private final Lock writeLock = new ReentrantLock();
    private final SheetSelection selection = new SheetSelection();
    private final DataValidator dataValidator = new DataValidator(this);

    SheetInfo(ViewData book, String name) {
        this.book = book;
        this.name = name;
    }

    static long key(int row, int col) {
        return (long) row << 20 | col;
    }

    public String name() {
        return name;
    }

    /**
     * A name is 1 to 31 characters without : \ / ? * [ ] and does not start or end with an
     * apostrophe; no other sheet may have it, whatever the case.
     */
    public void setName(String newName) throws SheetNameConflictException, SheetNameInvalidException {
        if (newName.isEmpty() || newName.length() > 31 || newName.matches(".*[:\\\\/?*\\[\\]].*")
                || newName.startsWith("'") || newName.endsWith("'")) {
            throw new SheetNameInvalidException();
        }
        int other = book.indexOfSheet(newName);
        if (other >= 0 && book.getSheet(other) != this) {
            throw new SheetNameConflictException();
        }
        name = newName;
    }

    public int getIndex() {
        return book.sheets.indexOf(this);
    }

    /** A palette index (65 and up: none) or an opaque RGB value; see ColorUtil. */
    public int getTabColor() {
        return tabColor;
    }

    public void setTabColor(int color) {
        final int old = tabColor;
        book.getTransaction().record(new Runnable() {
            @Override
            public void run() {
                tabColor = old;
            }
        });
        tabColor = color;
    }

    void setTabColorValue(int color) {
        tabColor = color;
    }

    /** 0 visible, 1 hidden, 2 very hidden. */
    public int getHiddenState() {
        return hiddenState;
    }

    public boolean isProtected() {
        return sheetProtected;
    }

    /** The cell as typed, "" when empty. */
    public String getCellText(int row, int col) {
        String value = values.get(key(row, col));
        return value == null ? "" : value;
    }

    /** The cell as the grid shows it. */
    public String getDisplayText(int row, int col) {
        String value = shown.get(key(row, col));
        return value == null ? getCellText(row, col) : value;
    }

    /** Writes a typed value ("" empties the cell); a locked cell of a protected sheet refuses. */
    public void setCellRawValue(int row, int col, String text) throws CellErrors.WriteException {
        final long key = key(row, col);
        if (sheetProtected && !unlocked.contains(key)) {
            throw new CellErrors.WriteException();
        }
        final String oldValue = values.get(key);
        final String oldShown = shown.get(key);
        book.getTransaction().record(new Runnable() {
            @Override
            public void run() {
                put(values, key, oldValue);
                put(shown, key, oldShown);
                book.contentChanged();
            }
        });
        put(values, key, text.isEmpty() ? null : text);
        shown.remove(key);
        book.contentChanged();
    }

    private static void put(Map<Long, String> map, long key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public DataValidator getDataValidator() {
        return dataValidator;
    }

    public Lock getWriteLock() {
        return writeLock;
    }

    public SheetSelection getSelection() {
        return selection;
    }

    void copyCells(SheetInfo from) {
        values.putAll(from.values);
        shown.putAll(from.shown);
        unlocked.addAll(from.unlocked);
        sheetProtected = from.sheetProtected;
    }

    final CellValidator validator = new CellValidator(this);
    /** Cells' hyperlinks: a web or mail address, a file, or "#Sheet!A1" for a place in the workbook. */
    final Map<Long, String> links = new HashMap<>();
    final Map<Long, Integer> fillColors = new HashMap<>();
    final Map<Long, Integer> fontColors = new HashMap<>();
    /** Rows the autofilter hides. */
    final Set<Integer> hiddenRows = new HashSet<>();
    AutoFilter autoFilter;

    public CellValidator getValidator() {
        return validator;
    }

    public AutoFilter getAutoFilter() {
        return autoFilter;
    }

    /** The selected cell as a range. */
    public CellRange getSelectedRange() {
        return new CellRange(selection.getRow(), selection.getColumn(), selection.getRow(), selection.getColumn());
    }

    /** 0 a number (or empty), 1 text, 2 a formula. */
    public int getCellState(int row, int col) {
        String text = getCellText(row, col);
        return text.startsWith("=") ? 2 : NumberUtil.isFinite(getCellNumericValue(row, col)) ? 0 : 1;
    }

    /** The cell's number; 0 when empty, NaN for text. */
    public double getCellNumericValue(int row, int col) {
        String text = getDisplayText(row, col);
        try {
            return text.isEmpty() ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public void setCellNumericValue(int row, int col, double value) {
        String text = value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
        write(row, col, text);
    }

    /** Writes the text as if typed into the cell. */
    public void applyInput(int row, int col, String text, boolean asArray, boolean refresh) {
        write(row, col, text);
        if (refresh) {
            refreshCell(row, col);
        }
    }

    public void refreshCell(int row, int col) {
        SheetGridView grid = GridViewManager.getInstance().getGridView();
        if (grid != null) {
            grid.refreshCell(row, col);
        }
    }

    /** Locked cells of a protected sheet refuse the write. */
    private void write(int row, int col, String text) {
        try {
            setCellRawValue(row, col, text);
        } catch (CellErrors.WriteException e) {
            throw new ErrorTypes.ProtectedCellException();
        }
    }

    public String getHyperlink(int row, int col) {
        return links.get(key(row, col));
    }

    /** Gives the cell a link and the text it shows; a null link removes the cell's link. */
    public void setHyperlink(int row, int col, String text, String link) {
        final long key = key(row, col);
        final String oldLink = links.get(key);
        write(row, col, text);
        book.getTransaction().record(new Runnable() {
            @Override
            public void run() {
                put(links, key, oldLink);
            }
        });
        put(links, key, link);
    }

    public boolean isRowHidden(int row) {
        return hiddenRows.contains(row);
    }

    /** The cell's fill colour (RGB), or null for none. */
    public Integer getFillColor(int row, int col) {
        return fillColors.get(key(row, col));
    }

    /** The cell's font colour (RGB), or null for automatic. */
    public Integer getFontColor(int row, int col) {
        return fontColors.get(key(row, col));
    }

    void contentChanged() {
        book.contentChanged();
    }

    /** Every link of the sheet. */
    public java.util.Collection<String> getHyperlinks() {
        return links.values();
    }
    /** Charts drawn over the sheet. */
    final java.util.List<Chart> charts = new java.util.ArrayList<>();

    /** A chart and its anchor: the from column and row, then the to column and row. */
    static final class Chart {
        final ChartRenderContext context;
        final int[] anchor;

        Chart(ChartRenderContext context, int[] anchor) {
            this.context = context;
            this.anchor = anchor;
        }
    }
}
