/*
 * Builds one path through the series' values, strokes it 2 dp wide in the item's colour, then
 * draws a marker on each value; a NaN value breaks the line into separate pieces.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A line through the values of a series with a marker on each; a SPLINE series is smoothed.
 */
public final class LinePainter implements SeriesPainter {
    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        boolean smooth = item.getItemType() == ItemType.SPLINE;
        // The path field is reused by every draw, so it must be cleared first.
        path.reset();
        float px = 0, py = 0;
        boolean started = false;
        for (int i = 0; i < values.length; i++) {
            // Clearing started makes the next value begin with moveTo, which leaves a gap.
            if (Double.isNaN(values[i])) {
                started = false;
                continue;
            }
            float x = geometry.categoryPos(i), y = geometry.valuePos(values[i]);
            if (!started) {
                path.moveTo(x, y);
            } else if (smooth) {
                // Both control points sit at the midway x, at the old and then the new height, so
                // each point is met flat; for example, (0,10) to (20,30) gives (10,10) and
                // (10,30).
                float mx = (px + x) / 2;
                path.cubicTo(mx, py, mx, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            started = true;
            px = x;
            py = y;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayMetricsUtil.dpToPx(2));
        paint.setColor(item.getColor());
        canvas.drawPath(path, paint);
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                SeriesPainter.marker(canvas, paint, geometry.categoryPos(i), geometry.valuePos(values[i]), item.getColor());
            }
        }
    }
}
