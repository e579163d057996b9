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
