/*
 * Fills the area under a series: from the baseline at the first category, through each value's
 * point, back to the baseline at the last category, then closed. point swaps x and y when the
 * geometry is vertical.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The area between the baseline and the line through the values, filled in the series colour.
 */
public final class AreaPainter implements SeriesPainter {
    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        if (values.length == 0) return;
        float base = geometry.valuePos(SeriesPainter.baseline(geometry));
        // The single path is reused across draws, so the previous outline has to be cleared first.
        path.reset();
        for (int i = 0; i < values.length; i++) {
            float c = geometry.categoryPos(i);
            // A NaN value is drawn as 0, so the outline stays unbroken.
            float v = geometry.valuePos(Double.isNaN(values[i]) ? 0 : values[i]);
            if (i == 0) point(path, geometry, c, base, true);
            point(path, geometry, c, v, false);
        }
        point(path, geometry, geometry.categoryPos(values.length - 1), base, false);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.getColor());
        canvas.drawPath(path, paint);
    }

    private static void point(Path path, Geometry geometry, float c, float v, boolean move) {
        float x = geometry.isVertical ? v : c, y = geometry.isVertical ? c : v;
        if (move) path.moveTo(x, y);
        else path.lineTo(x, y);
    }
}
