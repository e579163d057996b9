/*
 * Draws one stock-chart series. At each category, the series with index 0 first draws a grey line
 * from the lowest to the highest value among all candle series in its group, and then each series
 * draws a short tick at its own value in its colour. The line helper swaps x and y for vertical
 * geometry.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A stock chart: the first candle series draws a high-low line across all candle series of each
 * category, and every series a short tick at its own value.
 */
public final class CandlePainter implements SeriesPainter {
    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        double[] values = item.getValues();
        // Each tick spans a third of a category slot, a sixth on either side of the centre.
        float half = geometry.unitSize / 6;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayMetricsUtil.dpToPx(1));
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(values[i])) continue;
            float c = geometry.categoryPos(i);
            if (item.getIndex() == 0) {
                double lo = values[i], hi = values[i];
                for (DataItem other : item.getGroup().getItems()) {
                    double[] v = other.getValues();
                    // Skips series that aren't candles, series too short for this index and
                    // missing values, so the line spans only real candle points.
                    if (other.getItemType() != ItemType.CANDLE || i >= v.length || Double.isNaN(v[i])) continue;
                    lo = Math.min(lo, v[i]);
                    hi = Math.max(hi, v[i]);
                }
                paint.setColor(0xFF404040);
                line(canvas, paint, geometry, c, c, geometry.valuePos(lo), geometry.valuePos(hi));
            }
            float v = geometry.valuePos(values[i]);
            paint.setColor(item.getColor());
            line(canvas, paint, geometry, c - half, c + half, v, v);
        }
    }

    /**
     * In vertical geometry the category runs along y and the value along x.
     */
    private static void line(Canvas canvas, Paint paint, Geometry geometry, float c1, float c2, float v1, float v2) {
        if (geometry.isVertical) {
            canvas.drawLine(v1, c1, v2, c2, paint);
        } else {
            canvas.drawLine(c1, v1, c2, v2, paint);
        }
    }
}
