/*
 * Draws one series as a pie or donut in the plot area. Each non-NaN value gets a wedge sized by
 * its absolute value's share of the sum of absolute values. Each wedge is filled with a palette
 * colour and outlined in white.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A pie of the series' values from twelve o'clock clockwise, one colour a point, with a white
 * edge; a donut leaves its inner half open.
 */
public final class PiePainter implements SeriesPainter {
    private final RectF oval = new RectF();

    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        double sum = 0;
        for (double v : values) {
            if (!Double.isNaN(v)) sum += Math.abs(v);
        }
        // Nothing is drawn when all values are NaN or zero; this also keeps the division below
        // from dividing by zero.
        if (sum <= 0) return;
        Rect bounds = context.plotArea;
        float r = Math.min(bounds.width(), bounds.height()) / 2f;
        oval.set(bounds.exactCenterX() - r, bounds.exactCenterY() - r, bounds.exactCenterX() + r, bounds.exactCenterY() + r);
        // Canvas angles start at three o'clock, so -90 starts the first wedge at the top.
        float angle = -90;
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) continue;
            // For example, values 1, 3 and -4 sum to 8, giving sweeps of 45, 135 and 180 degrees.
            float sweep = (float) (Math.abs(values[i]) / sum * 360);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ChartData.PALETTE[i % ChartData.PALETTE.length]);
            canvas.drawArc(oval, angle, sweep, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayMetricsUtil.dpToPx(1));
            paint.setColor(0xFFFFFFFF);
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (item.getChartType() == ChartType.DONUT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            // A white disc of half the radius covers the wedges' centres and leaves the hole.
            canvas.drawCircle(oval.centerX(), oval.centerY(), r / 2, paint);
        }
    }
}
