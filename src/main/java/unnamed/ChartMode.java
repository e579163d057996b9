package unnamed;

/**
 * How the plot area is found: POLAR lays it out from the whole chart rect, FIXED takes the
 * ChartBounds that the chart part gives.
 */
public enum ChartMode {
    POLAR, FIXED
}
