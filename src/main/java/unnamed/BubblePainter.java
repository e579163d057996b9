package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bubble at each point of a series, its area in proportion to the value: the largest value of
 * the series gets a quarter of a category slot as radius.
 */
public final class BubblePainter implements SeriesPainter {
    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        double[] xs = item.getXValues();
        double largest = 0;
        for (double v : values) {
            if (!Double.isNaN(v)) largest = Math.max(largest, Math.abs(v));
        }
        if (largest == 0) return;
        float most = Math.max(DisplayMetricsUtil.dpToPx(4), geometry.unitSize / 4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.getColor());
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) continue;
            float c = geometry.categoryPos(xs != null && i < xs.length ? xs[i] : i);
            float v = geometry.valuePos(values[i]);
            float r = (float) (most * Math.sqrt(Math.abs(values[i]) / largest));
            canvas.drawCircle(geometry.isVertical ? v : c, geometry.isVertical ? c : v, r, paint);
        }
    }
}
