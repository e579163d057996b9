/*
 * Paints every data item that isIncluded rejects, the complement of the include filter.
 */
package unnamed;

public final class ExcludeFilterRenderer extends FilteredSeriesRenderer {
    @Override
    protected final boolean accept(ItemType type, ChartType chartType) {
        return !isIncluded(type, chartType);
    }
}
