/*
 * Draws the chart's data items, each through a painter chosen by its item type, and subclasses
 * decide through accept which items a pass handles. draw does nothing when the plot area has zero
 * width or height. Otherwise it walks the item table in order, takes the primary or secondary
 * geometry from each item's orientation, and hands canvas, paint, context, geometry and item to
 * the painter. Painters live in a static array indexed by the type's value, shared by every
 * instance and subclass, and each is created the first time its type is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class FilteredSeriesRenderer extends BaseRenderer {
    /**
     * Sized to the number of ItemType constants and indexed by getValue(), and shared by all
     * subclasses, so a painter created during one filter's pass is reused by the other.
     */
    protected static SeriesPainter[] painters = new SeriesPainter[ItemType.values().length];

    /**
     * Splits item types into two groups: candle, scatter and polar always count as included, radar
     * counts only when its chart type is not STACKED, and every other type is excluded, so for
     * example a RADAR item whose chart type is STACKED returns false.
     */
    protected static boolean isIncluded(ItemType type, ChartType chartType) {
        switch (type) {
            case CANDLE:
            case SCATTER:
            case POLAR:
                return true;
            case RADAR:
                return chartType != ChartType.STACKED;
            default:
                return false;
        }
    }

    /**
     * Returns true for the items this renderer should paint, and is called once per item in table
     * order.
     */
    protected abstract boolean accept(ItemType type, ChartType chartType);

    @Override
    protected final void draw(Canvas canvas, Paint paint, ChartRenderContext context) {
        Rect plotArea = context.plotArea;
        // A zero-sized plot area leaves nothing to draw, so no painter is created or called.
        if (!(plotArea.width() == 0 || plotArea.height() == 0)) {

            ChartData data = context.chartData;
            DataTable table = data.getItems();
            int itemCount = table.getCount();
            for (int i = 0; i < itemCount; i++) {
                DataItem item = table.getItem(i);
                ItemType type = item.getItemType();
                ChartType chartType = item.getChartType();

                if (accept(type, chartType)) {

                    Orientation orientation = item.getOrientation();
                    boolean isPrimary = orientation == Orientation.PRIMARY;
                    Geometry geometry;
                    if (isPrimary) {
                        geometry = context.primaryGeometry();
                    } else {
                        geometry = context.secondaryGeometry();
                    }
                    // getValue() serves as the cache index, so it must stay below painters.length
                    // or the exception below is thrown.
                    int ordinal = type.getValue();
                    if (ordinal >= painters.length) {
                        throw new RuntimeException("unknown series type");
                    } else {
                        // painters are created lazily and cached per item type
                        SeriesPainter painter = painters[ordinal];
                        if (painter == null) {
                            // SPLINE gets its own LinePainter instance in its own slot, apart from
                            // LINE's, and any type not listed falls back to DefaultSeriesPainter.
                            switch (type) {
                                case BAR:
                                    painters[ordinal] = painter = new BarPainter();
                                    break;
                                case LINE:
                                    painters[ordinal] = painter = new LinePainter();
                                    break;
                                case SCATTER:
                                    painters[ordinal] = painter = new ScatterPainter();
                                    break;
                                case CANDLE:
                                    painters[ordinal] = painter = new CandlePainter();
                                    break;
                                case POLAR:
                                    painters[ordinal] = painter = new BubblePainter();
                                    break;
                                case SPLINE:
                                    painters[ordinal] = painter = new LinePainter();
                                    break;
                                case AREA:
                                    painters[ordinal] = painter = new AreaPainter();
                                    break;
                                case PIE:
                                    painters[ordinal] = painter = new PiePainter();
                                    break;
                                case RADAR:
                                    painters[ordinal] = painter = new RadarPainter();
                                    break;
                                default:
                                    painters[ordinal] = painter = new DefaultSeriesPainter();
                                    break;
                            }
                        }

                        painter.draw(canvas, paint, context, geometry, item);


                    }
                }
            }
        }
    }
}
