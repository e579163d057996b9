/*
 * Draws one marker for each non-NaN value of a series. Each marker sits at its category's position
 * and its value's position, and the two axes swap when the geometry is vertical.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Markers alone, for a series of any other type.
 */
public final class DefaultSeriesPainter implements SeriesPainter {
    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        for (int i = 0; i < values.length; i++) {
            // A NaN value is a gap: no marker is drawn, and later values keep their own category
            // index.
            if (Double.isNaN(values[i])) continue;
            float c = geometry.categoryPos(i), v = geometry.valuePos(values[i]);
            // When the geometry is vertical, the value position becomes x and the category
            // position becomes y.
            SeriesPainter.marker(canvas, paint, geometry.isVertical ? v : c, geometry.isVertical ? c : v, item.getColor());
        }
    }
}
