/*
 * Draws the polygon web behind a radar chart: concentric polygons centred in the plot area, with
 * one vertex per category. draw derives a pixel unit from the shorter plot side divided by the
 * value range. Then, for each visible side of the value axis, it applies that side's style to the
 * paint and draws one web at the major or minor step.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class RadarRenderer extends AxisBackgroundRenderer {

    /**
     * A ring at value r has a radius of (r - min) * unit / 2 pixels, so the ring at max spans the
     * shorter plot side; rings start one step above min, so none is drawn at the centre.
     */
    private static void drawRadarWeb(Canvas canvas, Paint paint, float unit, ChartRenderContext context,
                                     double step, double max, double min, AxisGroup seriesBlock) {
        Rect plotArea = context.plotArea;
        paint.setAntiAlias(true);
        if (step < 0.0000000001) step = 1.0;
        int itemCount = seriesBlock.getAxis(AxisKind.PRIMARY).getCount();
        // Vertices are spaced evenly around the circle, for example 72 degrees apart for 5
        // categories.
        float itemAngle = 360.0f / itemCount;
        double x = plotArea.left + plotArea.width() / 2;
        double y = plotArea.top + plotArea.height() / 2;
        double r = min + step;
        // angle is never reset, but each ring adds itemCount times itemAngle, a full 360 degrees,
        // so every ring starts from the same direction.
        float nextX = 0, nextY = 0, lastX = 0, lastY = 0, angle = 0;
        while (r <= max) {
            for (int i = 0; i < itemCount; i++) {
                // Angle 0 points straight up, because x uses sin and y subtracts cos, so the angle
                // grows clockwise on screen.
                float px = (float) ((x + (r - min) * unit / 2.0 * Math.sin(Math.PI * angle / 180.0)));
                float py = (float) ((y - (r - min) * unit / 2.0 * Math.cos(Math.PI * angle / 180.0)));
                // lastX and lastY keep the first vertex so that the final vertex can be joined
                // back to it, closing the polygon.
                if (i == 0) {
                    nextX = px;
                    nextY = py;
                    lastX = px;
                    lastY = py;
                }
                if (i > 0) {
                    canvas.drawLine(nextX, nextY, px, py, paint);
                    nextX = px;
                    nextY = py;
                }
                if (i == itemCount - 1) {
                    canvas.drawLine(px, py, lastX, lastY, paint);
                }
                angle += itemAngle;
            }
            r += step;
            // draw the outermost ring at max when the last step overshoots it
            if ((unit / 2.0 * step) < 20 && r > max && (r - step) < max) {
                r = max;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, ChartRenderContext context, AxisGroup seriesBlock) {
        if (seriesBlock != null) {
            AxisScale valueAxis = seriesBlock.getAxis(AxisKind.SECONDARY);
            if (valueAxis != null) {
                Rect plotArea = context.plotArea;
                double size = Math.min(plotArea.width(), plotArea.height());
                double max = valueAxis.getMax();
                double min = valueAxis.getMin();
                // Pixels per value unit across the whole shorter side; drawRadarWeb halves it to
                // get the radius.
                double unit = size / (max - min);
                if (valueAxis.isPrimaryVisible()) {
                    SeriesSide primary = valueAxis.getPrimarySide();
                    if (primary != null) {
                        Style style = primary.getStyle();
                        if (style.isVisible()) {
                            PaintUtil.apply(style, paint);
                            drawRadarWeb(canvas, paint, (float) unit, context, valueAxis.getMajorStep(), max, min, seriesBlock);
                        }
                    }
                }
                if (valueAxis.isSecondaryVisible()) {
                    SeriesSide second = valueAxis.getSecondarySide();
                    if (second != null) {
                        Style style = second.getStyle();
                        if (style.isVisible()) {
                            PaintUtil.apply(style, paint);
                            drawRadarWeb(canvas, paint, (float) unit, context, valueAxis.getMinorStep(), max, min, seriesBlock);
                        }
                    }
                }
            }
        }
    }
}
