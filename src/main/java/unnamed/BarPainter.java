/*
 * Each non-NaN value gets a base, and base and base + value are mapped to pixels on the value
 * axis. The bar is then placed across its category slot and filled, with one RectF reused for
 * every bar.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Bars from the baseline to each value: side by side in each category slot with a gap of one
 * and a half bars, or stacked on the bars of the earlier series.
 */
public final class BarPainter implements SeriesPainter {
    private final RectF bar = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        boolean stacked = item.getChartType() == ChartType.STACKED;
        int n = stacked ? 1 : SeriesPainter.countOf(item, ItemType.BAR);
        // With 2 side-by-side bar series and unitSize 70, each bar is 70 / 3.5 = 20 wide.
        float width = geometry.unitSize / (n + 1.5f);
        double[] values = item.getValues();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.getColor());
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) continue;
            double base = SeriesPainter.baseline(geometry);
            if (stacked) {
                for (DataItem other : item.getGroup().getItems()) {
                    if (other.getItemType() != ItemType.BAR || other.getIndex() >= item.getIndex()) continue;
                    double[] v = other.getValues();
                    // Only earlier bar series with the same sign at this category add to the base:
                    // earlier 3 and -2 under a 4 give base + 3.
                    if (i < v.length && !Double.isNaN(v[i]) && (v[i] >= 0) == (values[i] >= 0)) base += v[i];
                }
            }
            float slot = geometry.categoryPos(i - 0.5 * (geometry.includesEnd ? 1 : 0));
            // Vertical geometry steps backwards from the slot edge. A gap of 0.75 width comes
            // first, then one width per series index, so index 1 with width 20 starts 35 in.
            float start = slot + (geometry.isVertical ? -1 : 1) * width * (0.75f + (stacked ? 0 : item.getIndex()));
            float end = start + (geometry.isVertical ? -width : width);
            float from = geometry.valuePos(base), to = geometry.valuePos(base + values[i]);
            if (geometry.isVertical) {
                bar.set(Math.min(from, to), Math.min(start, end), Math.max(from, to), Math.max(start, end));
            } else {
                bar.set(Math.min(start, end), Math.min(from, to), Math.max(start, end), Math.max(from, to));
            }
            canvas.drawRect(bar, paint);
        }
    }
}
