package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A sheet's autofilter: the header row and columns it covers, each column's filter (a condition, a
 * cell colour or a font colour) and the rows below the header that these hide.
 */
public final class AutoFilter {
    /** What a colour filter keeps for cells with no fill, or with the automatic font colour. */
    public static final int DEFAULT_COLOR = 64;
    private final SheetInfo sheet;
    public final int headerRow;
    public final int firstColumn;
    public final int lastColumn;
    private final Map<Integer, FilterGroup> conditions = new HashMap<>();
    private final Map<Integer, Integer> fillFilters = new HashMap<>();
    private final Map<Integer, Integer> fontFilters = new HashMap<>();

    AutoFilter(SheetInfo sheet, CellRange range) {
        this.sheet = sheet;
        headerRow = range.anchor.row;
        firstColumn = range.anchor.column;
        lastColumn = range.last.column;
    }

    public FilterGroup getCondition(int col) {
        return conditions.get(col);
    }

    public Integer getFillFilter(int col) {
        return fillFilters.get(col);
    }

    public Integer getFontFilter(int col) {
        return fontFilters.get(col);
    }

    public void setCondition(int col, FilterGroup group) {
        clear(col);
        conditions.put(col, group);
        apply();
    }

    /** Keeps the rows whose cell has this fill colour (DEFAULT_COLOR: no fill). */
    public void setFillFilter(int col, int color) {
        clear(col);
        fillFilters.put(col, color);
        apply();
    }

    /** Keeps the rows whose cell has this font colour (DEFAULT_COLOR: automatic). */
    public void setFontFilter(int col, int color) {
        clear(col);
        fontFilters.put(col, color);
        apply();
    }

    public void clearFilter(int col) {
        clear(col);
        apply();
    }

    private void clear(int col) {
        conditions.remove(col);
        fillFilters.remove(col);
        fontFilters.remove(col);
    }

    int lastRow() {
        int last = headerRow;
        for (long key : sheet.values.keySet()) {
            last = Math.max(last, (int) (key >> 20));
        }
        return last;
    }

    /** Hides each row below the header that some column's filter rejects, and shows the others. */
    void apply() {
        for (int row = headerRow + 1; row <= lastRow(); row++) {
            boolean shown = true;
            for (int col = firstColumn; col <= lastColumn && shown; col++) {
                long key = SheetInfo.key(row, col);
                FilterGroup group = conditions.get(col);
                Integer fill = fillFilters.get(col);
                Integer font = fontFilters.get(col);
                shown = (group == null || group.accepts(sheet.getDisplayText(row, col)))
                        && (fill == null || fill == colorOr(sheet.fillColors.get(key)))
                        && (font == null || font == colorOr(sheet.fontColors.get(key)));
            }
            if (shown) {
                sheet.hiddenRows.remove(row);
            } else {
                sheet.hiddenRows.add(row);
            }
        }
        sheet.contentChanged();
    }

    private static int colorOr(Integer color) {
        return color == null ? DEFAULT_COLOR : color;
    }

    /** The column's texts below the header, each once, for the filter dialog's value lists. */
    public String[] getValues(int col) {
        List<String> values = new ArrayList<>();
        for (int row = headerRow + 1; row <= lastRow(); row++) {
            String text = sheet.getDisplayText(row, col);
            if (!text.isEmpty() && !values.contains(text)) {
                values.add(text);
            }
        }
        return values.toArray(new String[0]);
    }

    /** The column's fill (or font) colours below the header, each once; defaultColor for none. */
    public List<Integer> getColors(int col, boolean font, int defaultColor) {
        List<Integer> colors = new ArrayList<>();
        for (int row = headerRow + 1; row <= lastRow(); row++) {
            Integer color = (font ? sheet.fontColors : sheet.fillColors).get(SheetInfo.key(row, col));
            int shown = color == null ? defaultColor : color;
            if (!colors.contains(shown)) {
                colors.add(shown);
            }
        }
        return colors;
    }
}
