package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A marker at each (x, y) of a series; without x values the points go by category.
 */
public final class ScatterPainter implements SeriesPainter {
    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        double[] xs = item.getXValues();
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) continue;
            double x = xs != null && i < xs.length ? xs[i] : i;
            SeriesPainter.marker(canvas, paint, geometry.categoryPos(x), geometry.valuePos(values[i]), item.getColor());
        }
    }
}
