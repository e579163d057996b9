/*
 * Reads the part in one forward pass of a pull parser, keeping a stack of the open elements' local
 * names and tracking the current group, series, axis, value cache and point index. Start tags
 * choose what each element opens or sets, and end tags take the text collected since the last tag.
 * After the pass, build turns the collected groups into ChartData: a group goes to the primary or
 * secondary side by its first axis id, series get their value arrays, and the axis settings are
 * applied. A manual plot layout, if one was seen, becomes FIXED bounds.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the chart part of a workbook (xl/charts/chartN.xml) into a ChartData: the chart groups and
 * their series with the values cached in the part, the category labels, the axes (deleted, number
 * format, title, bar direction) and a manual plot layout. Each series keeps the cell ranges it
 * names, so the sheet can put the cells' own values in with ChartData.setValues.
 */
public final class ChartPartReader {
    private ChartPartReader() {
    }

    /**
     * Everything collected for one ser element. The maps are keyed by the pt idx, so a point the
     * part leaves out stays absent rather than shifting the later points.
     */
    private static final class Series {
        String name;
        String valuesRef;
        String categoriesRef;
        final List<Map<Integer, String>> categories = new ArrayList<>();
        final Map<Integer, String> values = new HashMap<>();
        final Map<Integer, String> xValues = new HashMap<>();
        /**
         * Taken from ptCount under val or yVal; it sets the length of every array built from this
         * series, the category levels included.
         */
        int count;
        /**
         * True only when the xVal cache is a numCache, so text x values give no x array.
         */
        boolean numericX;
    }

    /**
     * One chart-type element. axisIds keeps the axId values in document order; build uses the
     * first to pick the side and the first two to style axes.
     */
    private static final class Group {
        ChartType type;
        boolean horizontal;
        final List<Series> series = new ArrayList<>();
        final List<String> axisIds = new ArrayList<>();
    }

    private static final class Axis {
        boolean deleted;
        String format;
        String title;
    }

    /**
     * Strips a namespace prefix, so "c:barChart" gives "barChart"; a name without a colon comes
     * back unchanged.
     */
    private static String local(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    /**
     * Returns null for any element that is not a chart group, which is how read tells group starts
     * apart. 3D and of-pie variants fold into the flat kinds, and every bar chart starts as
     * CLUSTERED.
     */
    private static ChartType typeOf(String element) {
        switch (element) {
            case "barChart":
            case "bar3DChart":
                return ChartType.CLUSTERED;
            case "lineChart":
            case "line3DChart":
                return ChartType.LINE;
            case "areaChart":
            case "area3DChart":
                return ChartType.AREA;
            case "pieChart":
            case "pie3DChart":
            case "ofPieChart":
                return ChartType.PIE;
            case "doughnutChart":
                return ChartType.DONUT;
            case "radarChart":
                return ChartType.RADAR;
            case "scatterChart":
                return ChartType.SCATTER;
            case "stockChart":
                return ChartType.STOCK;
            case "bubbleChart":
                return ChartType.BUBBLE;
            default:
                return null;
        }
    }

    /**
     * Missing or unparsable points become NaN, and indexes at or past count are dropped; for
     * example {0:"1.5", 2:"x"} with count 3 gives [1.5, NaN, NaN].
     */
    private static double[] toArray(Map<Integer, String> points, int count) {
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            String v = points.get(i);
            try {
                out[i] = v == null ? Double.NaN : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                out[i] = Double.NaN;
            }
        }
        return out;
    }

    public static ChartData read(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        List<Group> groups = new ArrayList<>();
        Map<String, Axis> axes = new HashMap<>();
        // Stack of open local names; contains() asks whether any enclosing element has that name,
        // such as cat, val or tx.
        List<String> path = new ArrayList<>();
        Group group = null;
        Series series = null;
        Axis axis = null;
        // The map that pt values go into, set when a strCache, numCache or category lvl opens.
        Map<Integer, String> cache = null;
        // The idx of the open pt, or -1 when no pt is open.
        int point = -1;
        StringBuilder text = new StringBuilder();
        // Plot area manual layout in "xywh" order.
        double[] layout = new double[4];
        boolean manual = false;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = local(parser.getName());
                String val = parser.getAttributeValue(null, "val");
                // Read before the push, so parent is the enclosing element.
                String parent = path.isEmpty() ? "" : path.get(path.size() - 1);
                path.add(name);
                // Because text is cleared on every start and end tag, the text read at an end tag
                // is only what followed the last tag, which is a leaf's own text.
                text.setLength(0);
                ChartType type = typeOf(name);
                // A new group takes every ser, barDir, grouping and axId that comes after it, up
                // to the next chart-type element.
                if (type != null) {
                    group = new Group();
                    group.type = type;
                    groups.add(group);
                } else if (name.equals("ser") && group != null) {
                    series = new Series();
                    group.series.add(series);
                } else if (name.equals("barDir") && group != null) {
                    // The val "bar" means horizontal bars; "col" or anything else leaves them
                    // vertical.
                    group.horizontal = "bar".equals(val);
                } else if ((name.equals("grouping") && group != null && group.type == ChartType.CLUSTERED)
                        && ("stacked".equals(val) || "percentStacked".equals(val))) {
                    group.type = ChartType.STACKED;
                } else if (name.equals("axId") && group != null && axis == null) {
                    group.axisIds.add(val);
                } else if (name.endsWith("Ax") && name.length() > 2 && parent.equals("plotArea")) {
                    axis = new Axis();
                } else if (name.equals("axId") && axis != null) {
                    axes.put(val, axis);
                } else if (name.equals("delete") && axis != null && parent.endsWith("Ax")) {
                    axis.deleted = "1".equals(val) || "true".equals(val);
                } else if (name.equals("numFmt") && axis != null && parent.endsWith("Ax")) {
                    axis.format = parser.getAttributeValue(null, "formatCode");
                } else if (name.equals("lvl") && series != null && path.contains("cat")) {
                    cache = new HashMap<>();
                    series.categories.add(cache);
                } else if ((name.equals("strCache") || name.equals("numCache")) && series != null) {
                    // A cache under tx gets a map of its own that nothing reads, so the name's
                    // points stay out of the values.
                    if (path.contains("tx")) {
                        cache = new HashMap<>();
                    } else if (path.contains("cat") || path.contains("xVal")) {
                        series.numericX = name.equals("numCache") && path.contains("xVal");
                        cache = path.contains("xVal") ? series.xValues : new HashMap<>();
                        if (!path.contains("xVal")) series.categories.add(cache);
                    } else {
                        cache = series.values;
                    }
                } else if (name.equals("ptCount") && series != null && (path.contains("val") || path.contains("yVal"))) {
                    series.count = Integer.parseInt(val);
                } else if (name.equals("pt")) {
                    point = Integer.parseInt(parser.getAttributeValue(null, "idx"));
                } else if (path.size() >= 4 && path.get(path.size() - 4).equals("plotArea")
                        && parent.equals("manualLayout") && name.length() == 1 && "xywh".contains(name)) {
                    // The index is the letter's place in "xywh", so w goes to layout[2].
                    layout["xywh".indexOf(name)] = Double.parseDouble(val);
                    manual = true;
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String name = path.remove(path.size() - 1);
                String value = text.toString();
                // This is checked before the cache branch, so a name's v sets series.name and is
                // not stored as a point.
                if (name.equals("v") && series != null && path.contains("tx") && !path.contains("cat")) {
                    series.name = value;
                } else if (name.equals("v") && cache != null && point >= 0) {
                    cache.put(point, value);
                } else if (name.equals("f") && series != null) {
                    if (path.contains("val") || path.contains("yVal")) series.valuesRef = value;
                    else if (path.contains("cat") || path.contains("xVal")) series.categoriesRef = value;
                } else if (name.equals("t") && axis != null && path.contains("title")) {
                    // The t runs of an axis title are joined, so "Sales " then "(USD)" gives
                    // "Sales (USD)".
                    axis.title = axis.title == null ? value : axis.title + value;
                } else if (name.equals("ser")) {
                    series = null;
                } else if (name.endsWith("Ax") && axis != null) {
                    axis = null;
                } else if (name.equals("pt")) {
                    point = -1;
                }
                text.setLength(0);
            }
        }
        ChartData data = build(groups, axes);
        // Bounds are only set when a manual plot layout was seen; otherwise ChartData keeps its
        // own.
        if (manual) data.setBounds(new ChartBounds(ChartMode.FIXED, layout[0], layout[1], layout[2], layout[3]));
        return data;
    }

    private static ChartData build(List<Group> groups, Map<String, Axis> axes) {
        ChartData data = new ChartData();
        // The first axis id of the first group that has any. Groups with ids [1,2] then [3,4] go
        // primary then secondary, and a later group with [1,2] goes primary again. A group without
        // ids is always primary.
        String primaryAxis = null;
        for (Group group : groups) {
            String first = group.axisIds.isEmpty() ? null : group.axisIds.get(0);
            if (primaryAxis == null) primaryAxis = first;
            Orientation orientation = first == null || first.equals(primaryAxis) ? Orientation.PRIMARY : Orientation.SECONDARY;
            AxisGroup axisGroup = data.getGroup(orientation);
            // Each group on a side overwrites this flag, so the last group on that side decides.
            axisGroup.setHorizontalBars(group.horizontal);
            for (Series s : group.series) {
                // Categories are taken from a series while the primary category axis has no
                // levels, whichever side the group is on. Each level is s.count long, with null
                // where an idx is missing.
                if (s.categories.size() > 0 && data.getAxes().getPrimary().categoryAxis.levels == null) {
                    String[][] levels = new String[s.categories.size()][];
                    for (int l = 0; l < levels.length; l++) {
                        levels[l] = new String[s.count];
                        for (int i = 0; i < s.count; i++) levels[l][i] = s.categories.get(l).get(i);
                    }
                    data.setCategories(levels);
                }
                // x values are built only for scatter and bubble groups with numeric xVal points;
                // every other case passes null.
                double[] x = group.type == ChartType.SCATTER || group.type == ChartType.BUBBLE
                        ? (s.numericX ? toArray(s.xValues, s.count) : null) : null;
                DataItem item = data.addSeries(s.name, group.type, orientation, x, toArray(s.values, s.count));
                item.valuesRef = s.valuesRef;
                item.categoriesRef = s.categoriesRef;
            }
            // At most two axis ids are styled: the first as the PRIMARY kind and the second as
            // SECONDARY. Ids with no axis element are skipped, and a deleted axis is only ever
            // hidden here, never shown.
            for (int k = 0; k < group.axisIds.size() && k < 2; k++) {
                Axis axis = axes.get(group.axisIds.get(k));
                if (axis == null) continue;
                AxisScale scale = axisGroup.getAxis(k == 0 ? AxisKind.PRIMARY : AxisKind.SECONDARY);
                if (axis.deleted) scale.setHidden(true);
                if (axis.format != null) scale.setFormat(axis.format);
                if (axis.title != null) scale.setTitle(axis.title);
            }
        }
        return data;
    }
}
