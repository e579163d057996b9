/*
 * Paints only candle, scatter, polar and non-stacked radar items, as isIncluded decides.
 */
package unnamed;

public final class IncludeFilterRenderer extends FilteredSeriesRenderer {
    @Override
    protected final boolean accept(ItemType type, ChartType chartType) {
        return isIncluded(type, chartType);
    }
}
