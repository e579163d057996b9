package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one series of a chart with the geometry of its axis group.
 */
public interface SeriesPainter {
    void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item);

    /** The value axis position of zero, kept inside the value range. */
    static double baseline(Geometry geometry) {
        return Math.max(geometry.rangeMin, Math.min(geometry.rangeMax, 0));
    }

    /** A small filled marker in the series colour. */
    static void marker(Canvas canvas, Paint paint, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, DisplayMetricsUtil.dpToPx(3), paint);
    }

    /** The number of series of type in the group of item. */
    static int countOf(DataItem item, ItemType type) {
        int n = 0;
        for (DataItem other : item.getGroup().getItems()) {
            if (other.getItemType() == type) n++;
        }
        return n;
    }
}
