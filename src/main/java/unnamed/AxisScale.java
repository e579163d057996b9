package unnamed;

import android.graphics.Color;

import java.util.List;

/**
 * One axis of a group: its range and steps, its category labels, where it crosses and how its
 * labels, gridlines and tick marks are shown.
 */
public class AxisScale {
    public static final int MARK_NONE = 0;
    public static final int MARK_OUT = 1;
    public static final int MARK_IN = 2;
    public static final int MARK_CROSS = 3;

    private final AxisGroup group;
    private ValueType valueType;
    double min, max, majorStep = 1, minorStep = 1;
    /** Where the crossing axis meets this one when the align is CENTER. */
    double crossAt;
    /** Category labels, [level - 1][category]. */
    String[][] levels;
    int count;
    short step = 1;
    String format = "General";
    AlignKind align = AlignKind.END;
    AxisSide side = AxisSide.LEFT;
    LabelPosition labelPosition = LabelPosition.AUTO;
    boolean includingEnd = true, hidden, inverted, empty;
    boolean majorGrid, minorGrid;
    int majorMark = MARK_OUT, minorMark = MARK_NONE;
    private final Style style = new Style(Color.GRAY);
    private final SeriesSide majorSide = new SeriesSide(new Style(Color.LTGRAY));
    private final SeriesSide minorSide = new SeriesSide(new Style(0xFFEEEEEE));
    private final AxisLabels labels = new AxisLabels(null);
    private boolean labelShown;

    AxisScale(AxisGroup group, ValueType valueType) {
        this.group = group;
        this.valueType = valueType;
    }

    /**
     * Sets a range that holds lo..hi on round steps: the smallest step of 1, 2 or 5 times a power of
     * ten that makes at most 8 steps, minor steps a fifth of that. A range of positive values
     * starts at 0 unless its low end is above 5/6 of its high end (and likewise for negative values).
     */
    void autoScale(double lo, double hi) {
        if (lo > 0 && lo < hi * 5 / 6) lo = 0;
        if (hi < 0 && hi > lo * 5 / 6) hi = 0;
        if (hi <= lo) hi = lo + 1;
        double mag = Math.pow(10, Math.floor(Math.log10((hi - lo) / 8)));
        double unit = 10;
        for (double u : new double[]{1, 2, 5}) {
            if ((hi - lo) / (u * mag) <= 8) {
                unit = u;
                break;
            }
        }
        majorStep = TickMath.roundTo(unit * mag, 10, 0);
        minorStep = TickMath.roundTo(majorStep / 5, 10, 0);
        min = TickMath.roundTo(Math.floor(lo / majorStep) * majorStep, 10, 0);
        max = TickMath.roundTo(Math.ceil(hi / majorStep) * majorStep, 10, 0);
    }

    public AxisGroup getGroup() {
        return group;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public double getRawMax() {
        return crossAt;
    }

    public double getMajorStep() {
        return majorStep;
    }

    public double getMinorStep() {
        return minorStep;
    }

    /** The category step between labelled ticks. */
    public double getSpan() {
        return valueType == ValueType.CATEGORY ? 1 : majorStep;
    }

    /** The category step between tick marks. */
    public double getExtent() {
        return valueType == ValueType.CATEGORY ? 1 : minorStep;
    }

    /** Only every step-th category gets a label. */
    public short getStep() {
        return step;
    }

    public int getTickCount() {
        return count;
    }

    public ScaleUnit getUnit() {
        return ScaleUnit.NUMBER;
    }

    public ScaleUnit getStepUnit() {
        return ScaleUnit.NUMBER;
    }

    public ValueType getValueType() {
        return valueType;
    }

    void setValueType(ValueType valueType) {
        this.valueType = valueType;
    }

    public boolean isCategory() {
        return valueType == ValueType.TEXT;
    }

    public int getCount() {
        return count;
    }

    public int getLevelCount() {
        return levels == null ? 0 : levels.length;
    }

    public String getLabel(int level, int i) {
        if (levels == null || level > levels.length || i >= levels[level - 1].length) {
            return level == 1 ? String.valueOf(i + 1) : "";
        }
        String s = levels[level - 1][i];
        return s == null ? "" : s;
    }

    public List<String> getCategories() {
        return group.getCategories();
    }

    public int getSeriesCount() {
        return group.getItems().size();
    }

    public String getFormat() {
        return format;
    }

    public TextStyle getFont() {
        return labels.getValueFont();
    }

    public AlignKind getAlign() {
        return align;
    }

    public AxisSide getSide() {
        return side;
    }

    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    public boolean isIncludingEnd() {
        return includingEnd;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isInverted() {
        return inverted;
    }

    public boolean isAutoFit() {
        return true;
    }

    /** True for an axis that draws no line, marks or labels (a pie's). */
    public boolean isEmpty() {
        return empty;
    }

    public Style getStyle() {
        return style;
    }

    public boolean hasLabel() {
        return labelShown;
    }

    public AxisLabels getLabels() {
        return labels;
    }

    /** Shows title as the axis title; null hides it. */
    public void setTitle(String title) {
        labels.setTitle(title);
        labelShown = title != null;
        // A title on a vertical edge reads upwards.
        labels.setRotation((valueType == ValueType.CATEGORY) == group.horizontalBars ? -90 : 0);
    }

    /** A number format code for the tick labels, as the cells have them ("0.0", "#,##0"). */
    public void setFormat(String format) {
        this.format = format;
    }

    /** A deleted axis; a hidden secondary value axis shares the primary's scale. */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPrimaryVisible() {
        return majorGrid;
    }

    public boolean isSecondaryVisible() {
        return minorGrid;
    }

    public SeriesSide getPrimarySide() {
        return majorSide;
    }

    public SeriesSide getSecondarySide() {
        return minorSide;
    }

    /** The major tick mark kind, one of the MARK_ constants. */
    public int getPositiveValues() {
        return majorMark;
    }

    public int getNegativeValues() {
        return minorMark;
    }
}
