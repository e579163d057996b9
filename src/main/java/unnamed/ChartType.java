/*
 * Chart kinds that group elements map onto; the checks fold the two bar kinds together and test
 * area and line.
 */
package unnamed;

public enum ChartType {
    CLUSTERED, STACKED, LINE, AREA, PIE, DONUT, RADAR, SCATTER, STOCK, BUBBLE;

    public static boolean isArea(ChartType type) {
        return type == AREA;
    }

    public static boolean isBar(ChartType type) {
        return type == CLUSTERED || type == STACKED;
    }

    public static boolean isLine(ChartType type) {
        return type == LINE;
    }
}
