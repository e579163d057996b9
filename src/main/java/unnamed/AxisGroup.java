package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One axis group of a chart: its series, its category axis and its value axis.
 */
public class AxisGroup {
    private final Orientation orientation;
    private final List<DataItem> items = new ArrayList<>();
    final AxisScale categoryAxis;
    final AxisScale valueAxis;
    /** Horizontal bars: the category axis runs up the left side. */
    boolean horizontalBars;

    AxisGroup(Orientation orientation) {
        this.orientation = orientation;
        categoryAxis = new AxisScale(this, ValueType.CATEGORY);
        valueAxis = new AxisScale(this, ValueType.NUMBER);
    }

    /** Bars run sideways; set before the axis titles. */
    public void setHorizontalBars(boolean horizontal) {
        horizontalBars = horizontal;
    }

    public List<DataItem> getItems() {
        return items;
    }

    public AxisScale getAxis(AxisKind kind) {
        return kind == AxisKind.PRIMARY ? categoryAxis : valueAxis;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /** The first-level category labels, or null when the group has none. */
    public List<String> getCategories() {
        String[][] levels = categoryAxis.levels;
        return levels == null || levels.length == 0 ? null : Arrays.asList(levels[0]);
    }

    /** The series, or null when the group has none. */
    public List<DataItem> getSeries() {
        return items.isEmpty() ? null : items;
    }
}
