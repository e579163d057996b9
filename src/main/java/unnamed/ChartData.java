package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The model of one chart: its series with their values, the axis groups they belong to and the
 * plot bounds. It is built from plain values (a list of numbers per series and the category
 * labels), so a sheet can fill it from the cells the series name and set new values when a cell
 * changes; every change scales the axes again.
 */
public class ChartData {
    private static final Pattern RANGE = Pattern.compile("\\$?([A-Z]+)\\$?(\\d+)(?::\\$?([A-Z]+)\\$?(\\d+))?");
    static final int[] PALETTE = {0xFF4472C4, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF5B9BD5, 0xFF70AD47};

    private ChartBounds bounds;
    /** No plot bounds from the chart part: the chart lays its plot out itself. */
    boolean autoBounds = true;
    private final DataTable items = new DataTable();
    private final AxisPair axes = new AxisPair();
    private String[][] categories;

    /** Category labels: one array per level, the innermost level first. */
    public void setCategories(String[]... levels) {
        categories = levels;
        rescale();
    }

    public DataItem addSeries(String name, ChartType type, Orientation orientation, double[] values) {
        return addSeries(name, type, orientation, null, values);
    }

    /** xValues is for scatter series and may be null otherwise. */
    public DataItem addSeries(String name, ChartType type, Orientation orientation, double[] xValues, double[] values) {
        DataItem item = new DataItem(name, type, orientation, values, xValues, PALETTE[items.getCount() % PALETTE.length]);
        AxisGroup group = getGroup(orientation);
        item.group = group;
        for (DataItem other : group.getItems()) {
            if (other.getItemType() == item.getItemType()) item.index++;
        }
        group.getItems().add(item);
        items.items.add(item);
        rescale();
        return item;
    }

    /** Puts new values into the series at index, as when a cell it reads changes. */
    public void setValues(int index, double[] values) {
        items.getItem(index).setValues(values);
        rescale();
    }

    /** The cells of the workbook as a chart reads them; rows and columns count from 0. */
    public interface Cells {
        /** The cell's number, or NaN when it holds none. */
        double number(String sheet, int row, int col);

        String text(String sheet, int row, int col);
    }

    /**
     * Reads each series' values (and the category labels of the first series) again from the
     * cells its ranges name, as after a cell changed. Returns true when a value changed.
     */
    public boolean readCells(Cells cells) {
        boolean changed = false;
        for (int s = 0; s < items.getCount(); s++) {
            DataItem item = items.getItem(s);
            int[] range = parseRange(item.getValuesRef());
            if (range == null) continue;
            String sheet = sheetOf(item.getValuesRef());
            double[] values = new double[(range[2] - range[0] + 1) * (range[3] - range[1] + 1)];
            int n = 0;
            for (int r = range[0]; r <= range[2]; r++) {
                for (int c = range[1]; c <= range[3]; c++) values[n++] = cells.number(sheet, r, c);
            }
            if (!Arrays.equals(values, item.getValues())) {
                item.setValues(values);
                changed = true;
            }
            int[] cats = parseRange(item.getCategoriesRef());
            if (s == 0 && cats != null && item.getXValues() == null) {
                String catSheet = sheetOf(item.getCategoriesRef());
                String[] labels = new String[(cats[2] - cats[0] + 1) * (cats[3] - cats[1] + 1)];
                n = 0;
                for (int r = cats[0]; r <= cats[2]; r++) {
                    for (int c = cats[1]; c <= cats[3]; c++) labels[n++] = cells.text(catSheet, r, c);
                }
                if (categories == null || !Arrays.equals(labels, categories[0])) {
                    categories = new String[][]{labels};
                    changed = true;
                }
            }
        }
        if (changed) rescale();
        return changed;
    }

    private static String sheetOf(String ref) {
        int bang = ref.lastIndexOf('!');
        String sheet = bang < 0 ? "" : ref.substring(0, bang);
        if (sheet.startsWith("'") && sheet.endsWith("'") && sheet.length() > 1) {
            sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
        }
        return sheet;
    }

    /** "Sheet1!$B$2:$B$5" as {firstRow, firstCol, lastRow, lastCol}, or null. */
    static int[] parseRange(String ref) {
        if (ref == null) return null;
        Matcher m = RANGE.matcher(ref.substring(ref.lastIndexOf('!') + 1));
        if (!m.matches()) return null;
        int c1 = column(m.group(1)), r1 = Integer.parseInt(m.group(2)) - 1;
        int c2 = m.group(3) == null ? c1 : column(m.group(3));
        int r2 = m.group(4) == null ? r1 : Integer.parseInt(m.group(4)) - 1;
        return new int[]{Math.min(r1, r2), Math.min(c1, c2), Math.max(r1, r2), Math.max(c1, c2)};
    }

    private static int column(String letters) {
        int col = 0;
        for (int i = 0; i < letters.length(); i++) col = col * 26 + letters.charAt(i) - 'A' + 1;
        return col - 1;
    }

    public void setBounds(ChartBounds bounds) {
        this.bounds = bounds;
        autoBounds = false;
    }

    /** Creates the group on first use. */
    public AxisGroup getGroup(Orientation orientation) {
        if (orientation == Orientation.PRIMARY) {
            if (axes.primary == null) axes.primary = new AxisGroup(orientation);
            return axes.primary;
        }
        if (axes.secondary == null) {
            // a secondary group shares the categories: its own value axis goes right, without gridlines
            axes.secondary = new AxisGroup(orientation);
            axes.secondary.categoryAxis.hidden = true;
            axes.secondary.valueAxis.side = AxisSide.RIGHT;
        }
        return axes.secondary;
    }

    public ChartBounds getBounds() {
        return bounds;
    }

    public DataTable getItems() {
        return items;
    }

    public int getItemCount() {
        return items.getCount();
    }

    public DataItem getItem(int i) {
        return items.getItem(i);
    }

    public AxisPair getAxes() {
        return axes;
    }

    /** Null when the group does not exist. */
    public AxisScale getAxis(AxisKind kind, Orientation orientation) {
        AxisGroup group = orientation == Orientation.PRIMARY ? axes.primary : axes.secondary;
        return group == null ? null : group.getAxis(kind);
    }

    private void rescale() {
        if (axes.primary != null) rescale(axes.primary);
        if (axes.secondary != null) rescale(axes.secondary);
    }

    private void rescale(AxisGroup group) {
        List<DataItem> list = group.getItems();
        AxisScale cat = group.categoryAxis;
        AxisScale val = group.valueAxis;
        int count = categories == null ? 0 : categories[0].length;
        boolean pie = false, area = false, stacked = false, scatter = false;
        for (DataItem item : list) {
            count = Math.max(count, item.getValues().length);
            pie |= item.getItemType() == ItemType.PIE;
            area |= item.getItemType() == ItemType.AREA;
            stacked |= item.getChartType() == ChartType.STACKED;
            scatter |= item.getXValues() != null;
        }
        cat.levels = categories;
        cat.count = count;
        cat.includingEnd = !area;
        if (pie) cat.empty = cat.hidden = val.empty = val.hidden = true;
        val.majorGrid = !pie && group.getOrientation() == Orientation.PRIMARY;
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            double pos = 0, neg = 0;
            for (DataItem item : list) {
                double[] v = item.getValues();
                if (i >= v.length || Double.isNaN(v[i])) continue;
                if (stacked) {
                    if (v[i] >= 0) pos += v[i]; else neg += v[i];
                } else {
                    lo = Math.min(lo, v[i]);
                    hi = Math.max(hi, v[i]);
                }
            }
            if (stacked) {
                lo = Math.min(lo, neg);
                hi = Math.max(hi, pos);
            }
        }
        if (lo > hi) {
            lo = 0;
            hi = 1;
        }
        val.autoScale(lo, hi);
        if (scatter) {
            double xlo = Double.MAX_VALUE, xhi = -Double.MAX_VALUE;
            for (DataItem item : list) {
                for (double x : item.getXValues()) {
                    xlo = Math.min(xlo, x);
                    xhi = Math.max(xhi, x);
                }
            }
            cat.setValueType(ValueType.NUMBER);
            cat.autoScale(xlo, xhi);
        } else {
            cat.min = 0;
            cat.max = Math.max(0, count - 1);
        }
    }
}
