package unnamed;

/**
 * One series of a chart: its values per category (or per x value for scatter), colour, type and
 * axis group.
 */
public class DataItem {
    private final String name;
    private double[] values;
    private final double[] xValues;
    private final int color;
    private final ChartType chartType;
    private final ItemType itemType;
    private final Orientation orientation;
    AxisGroup group;
    int index;
    String valuesRef;
    String categoriesRef;

    public DataItem(String name, ChartType chartType, Orientation orientation, double[] values, double[] xValues, int color) {
        this.name = name;
        this.chartType = chartType;
        this.orientation = orientation;
        this.values = values;
        this.xValues = xValues;
        this.color = color;
        this.itemType = itemTypeOf(chartType);
    }

    private static ItemType itemTypeOf(ChartType type) {
        switch (type) {
            case CLUSTERED:
            case STACKED:
                return ItemType.BAR;
            case LINE:
                return ItemType.LINE;
            case AREA:
                return ItemType.AREA;
            case PIE:
            case DONUT:
                return ItemType.PIE;
            case RADAR:
                return ItemType.RADAR;
            case STOCK:
                return ItemType.CANDLE;
            case BUBBLE:
                // drawn by BubblePainter, in the pass of POLAR items
                return ItemType.POLAR;
            default:
                return ItemType.SCATTER;
        }
    }

    public String getName() {
        return name;
    }

    public double[] getValues() {
        return values;
    }

    void setValues(double[] values) {
        this.values = values;
    }

    /** Null unless the series has its own x values (scatter). */
    public double[] getXValues() {
        return xValues;
    }

    public int getColor() {
        return color;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public AxisGroup getGroup() {
        return group;
    }

    /** The cells the values come from, as the chart part names them ("Sheet1!$B$2:$B$5"), or null. */
    public String getValuesRef() {
        return valuesRef;
    }

    /** The cells the category labels (or x values) come from, or null. */
    public String getCategoriesRef() {
        return categoriesRef;
    }

    /** Position among the series of the same type in its group. */
    public int getIndex() {
        return index;
    }
}
