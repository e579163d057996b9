package unnamed;

import java.math.BigDecimal;

/**
 * What kind of chart, group or axis the layout passes have in hand, and the number helpers they
 * step and format tick values with.
 */
public final class ChartTypeChecks {
    private ChartTypeChecks() {
    }

    private static boolean isRound(ItemType type) {
        return type == ItemType.RADAR || type == ItemType.PIE;
    }

    /** Only radar and pie series: the chart lays out radial labels alone. */
    public static boolean isSimpleChart(ChartData data) {
        for (int i = 0; i < data.getItemCount(); i++) {
            if (!isRound(data.getItem(i).getItemType())) return false;
        }
        return data.getItemCount() > 0;
    }

    /** Radar or pie series together with others. */
    public static boolean isComboChart(ChartData data) {
        boolean round = false, other = false;
        for (int i = 0; i < data.getItemCount(); i++) {
            if (isRound(data.getItem(i).getItemType())) round = true;
            else other = true;
        }
        return round && other;
    }

    /** Two groups whose secondary value axis is hidden share one value scale. */
    public static boolean isMergedBarAxis(ChartData data) {
        AxisPair axes = data.getAxes();
        return axes.getCount() >= 2 && axes.getSecondary().getAxis(AxisKind.SECONDARY).isHidden();
    }

    /** The category axis carries values (scatter), so its gridlines go by step, not per category. */
    public static boolean isCircular(AxisGroup group) {
        return isSpecialScale(group.getAxis(AxisKind.PRIMARY).getValueType());
    }

    public static boolean isEmpty(AxisGroup group) {
        return group == null || group.getItems().isEmpty();
    }

    /** Horizontal bars: the category axis runs up the side. */
    public static boolean isVerticalSeries(AxisGroup group) {
        return group.horizontalBars;
    }

    public static boolean isCentered(AxisGroup group) {
        return group.getAxis(AxisKind.PRIMARY).getLabelPosition() == LabelPosition.CENTER;
    }

    /** Category slots take their width from the axis steps rather than from the layout. */
    public static boolean isFixedRange(AxisGroup group) {
        return group.getAxis(AxisKind.PRIMARY).getValueType() == ValueType.TEXT;
    }

    public static boolean isInverted(ChartData data, Orientation orientation, boolean category) {
        AxisScale axis = data.getAxis(category ? AxisKind.PRIMARY : AxisKind.SECONDARY, orientation);
        return axis != null && axis.isInverted();
    }

    public static boolean isCategoryAxis(AxisScale axis) {
        return axis.getValueType() == ValueType.CATEGORY;
    }

    /** A category axis that carries numbers is scaled by value. */
    public static boolean isSpecialScale(ValueType type) {
        return type == ValueType.NUMBER;
    }

    public static double roundDown(double value, ScaleUnit unit) {
        return unit == ScaleUnit.DAYS ? Math.floor(value) : value;
    }

    /** The next tick after value; a day axis steps at least one day. */
    public static double stepValue(double value, ScaleUnit unit, double step) {
        if (unit == ScaleUnit.DAYS) step = Math.max(1, Math.round(step));
        return TickMath.roundTo(value + step, 6, 3);
    }

    /**
     * A tick value in General format: at most 6 decimals, no trailing zeros, no minus on zero.
     * dim values (on an inverted axis) are formatted the same.
     */
    public static String formatValue(double value, boolean dim) {
        double v = TickMath.roundTo(value, 6, 3);
        if (v == 0) return "0";
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    /** The width of a label slot on a value-scaled axis: unit pixels a step. */
    public static double stepSize(AxisScale axis, float scale, float unitSize, float unit) {
        return unit;
    }

    public static String defaultText(AxisLabels labels) {
        return "Axis Title";
    }
}
