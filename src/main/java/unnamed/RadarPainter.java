/*
 * Draws one chart series as a closed polygon on a radar, with the spokes taken from the primary
 * axis count and the radius from the secondary axis range. Each value becomes a point whose
 * distance from the plot centre grows with the value, and a marker is drawn at each point.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * A radar series: a closed line through the values on the spokes, the first at twelve o'clock
 * and the rest clockwise, with a marker on each; a STACKED (filled) radar is filled.
 */
public final class RadarPainter implements SeriesPainter {
    /**
     * Reused on every draw and reset first, so no points carry over between series.
     */
    private final Path path = new Path();

    @Override
    public void draw(Canvas canvas, Paint paint, ChartRenderContext context, Geometry geometry, DataItem item) {
        AxisScale axis = item.getGroup().getAxis(AxisKind.SECONDARY);
        int count = item.getGroup().getAxis(AxisKind.PRIMARY).getCount();
        // Also keeps the angle step below from dividing by zero.
        if (count == 0) return;
        Rect bounds = context.plotArea;
        double min = axis.getMin();
        // Pixels per value unit, set so the axis maximum reaches half the shorter side of the plot
        // area. For example, a 400 by 300 plot with axis 0 to 50 gives 150 / 50 = 3 px per unit.
        float scale = (float) (Math.min(bounds.width(), bounds.height()) / 2.0 / (axis.getMax() - min));
        float cx = bounds.exactCenterX(), cy = bounds.exactCenterY();
        double[] values = item.getValues();
        path.reset();
        float[] xs = new float[count], ys = new float[count];
        for (int i = 0; i < count; i++) {
            // A missing or NaN value is drawn as the axis minimum, which puts its point on the
            // centre.
            double v = i < values.length && !Double.isNaN(values[i]) ? values[i] : min;
            double rad = Math.PI * 2 * i / count;
            xs[i] = (float) (cx + (v - min) * scale * Math.sin(rad));
            // Sine for x and cosine subtracted for y (screen y grows downwards) put i = 0 straight
            // up and turn clockwise: with 4 spokes, i = 1 lands at cx plus the radius, level with
            // the centre.
            ys[i] = (float) (cy - (v - min) * scale * Math.cos(rad));
            if (i == 0) path.moveTo(xs[i], ys[i]);
            else path.lineTo(xs[i], ys[i]);
        }
        path.close();
        paint.setColor(item.getColor());
        if (item.getChartType() == ChartType.STACKED) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayMetricsUtil.dpToPx(2));
        }
        canvas.drawPath(path, paint);
        // Markers come after the path so they sit on top of the line or fill.
        for (int i = 0; i < count; i++) {
            SeriesPainter.marker(canvas, paint, xs[i], ys[i], item.getColor());
        }
    }
}
