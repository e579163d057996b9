/*
 * Draws the grid lines and ticks behind one axis group. draw takes the primary or secondary
 * geometry from the group's orientation. For the category axis it draws repeated grid lines on
 * circular charts and evenly spaced ticks otherwise; for the value axis it draws grid lines across
 * the geometry's range at the major and minor steps. Each visible side's style is applied to the
 * shared paint before its lines are drawn, so the paint keeps whatever style was set last.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class GridLineRenderer extends AxisBackgroundRenderer {

    /**
     * Draws a line at each value from min up to max in steps of step, placing value v at originX
     * plus v times unit horizontally or at originY minus v times unit vertically. radiusAxis picks
     * the direction: on a vertical geometry it gives horizontal lines, otherwise vertical ones.
     * Example: min 0, max 10, step 2.5 draws five lines at 0, 2.5, 5, 7.5 and 10.
     */
    private static void drawGridLines(Canvas canvas, Paint paint, Style style, double unit,
                                      ChartRenderContext context, double step, double max, double min, boolean radiusAxis, Geometry geometry) {
        // A zero, tiny or negative step would never carry the loop past max, so it is replaced by
        // 1.
        if (step < 0.0000000001) step = 1.0;
        PaintUtil.apply(style, paint);
        Rect plotArea = context.plotArea;
        if (geometry.isVertical) {
            // The running value goes through TickMath.roundTo after each addition, so the sum
            // is not left to repeated floating-point adds.
            for (double i = min; i <= max; i = TickMath.roundTo(i + step, 6, 3)) {
                if (radiusAxis) {
                    float y = (float) (geometry.originY - i * unit);
                    canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
                } else {
                    float x = (float) (geometry.originX + i * unit);
                    canvas.drawLine(x, plotArea.bottom, x, plotArea.top, paint);
                }
            }
        } else {
            // The same loop as above, with the line direction swapped for a horizontal geometry.
            for (double i = min; i <= max; i = TickMath.roundTo(i + step, 6, 3)) {
                if (radiusAxis) {
                    float x = (float) (geometry.originX + i * unit);
                    canvas.drawLine(x, plotArea.bottom, x, plotArea.top, paint);
                } else {
                    float y = (float) (geometry.originY - i * unit);
                    canvas.drawLine(plotArea.left, y, plotArea.right, y, paint);
                }

            }
        }

    }

    /**
     * Draws axis.getCount() lines spaced unit pixels apart, starting at a plot edge: from the
     * bottom upward on a vertical geometry, from the left rightward otherwise. Example: 4 items,
     * unit 30, vertical, bottom 300 gives lines at y 300, 270, 240 and 210. A count of zero or
     * less draws nothing and leaves the paint untouched.
     */
    private static void drawTicks(Canvas canvas, Paint paint, Geometry geometry, Style style, ChartRenderContext context, AxisScale axis, double unit) {
        int itemCount = axis.getCount();
        if (itemCount > 0) {
            PaintUtil.apply(style, paint);
            Rect plotArea = context.plotArea;
            int minX = plotArea.left;
            int maxX = plotArea.right;
            int minY = plotArea.top;
            int maxY = plotArea.bottom;
            if (geometry.isVertical) {
                for (int i = 0; i < itemCount; i++) {
                    float y = (float) (maxY - i * unit);
                    canvas.drawLine(minX, y, maxX, y, paint);
                }
            } else {
                for (int i = 0; i < itemCount; i++) {
                    float x = (float) (minX + i * unit);
                    canvas.drawLine(x, minY, x, maxY, paint);
                }
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, ChartRenderContext context, AxisGroup seriesBlock) {
        // A null group draws nothing.
        if (seriesBlock != null) {
            Geometry geometry;
            boolean isPrimary = seriesBlock.getOrientation() == Orientation.PRIMARY;
            if (isPrimary) {
                geometry = context.primaryGeometry();
            } else {
                geometry = context.secondaryGeometry();
            }

            // Pixels per category for the category axis; the variable is reassigned to
            // pixelsPerRange for the value axis below.
            double unitSize = geometry.unitSize;

            // category axis: grid lines on circular charts, ticks otherwise
            AxisScale categoryAxis = seriesBlock.getAxis(AxisKind.PRIMARY);
            // Category lines are drawn only when the group has series, while the value-axis lines
            // below do not depend on this check.
            if (seriesBlock.getSeries() != null) {
                double max = categoryAxis.getMax();
                double min = categoryAxis.getMin();
                double primaryStep = categoryAxis.getMajorStep();
                double secondaryStep = categoryAxis.getMinorStep();
                SeriesSide primary = categoryAxis.getPrimarySide();
                SeriesSide secondary = categoryAxis.getSecondarySide();
                // Circular charts draw radius-style grid lines across the category range at the
                // major and then the minor step.
                boolean isCircular = (ChartTypeChecks.isCircular(seriesBlock));
                if (isCircular) {
                    if (categoryAxis.isPrimaryVisible()) {
                        Style style = primary.getStyle();
                        if (style.isVisible())
                            drawGridLines(canvas, paint, style, unitSize, context, primaryStep, max, min, true, geometry);
                    }
                    if (categoryAxis.isSecondaryVisible()) {
                        Style style = secondary.getStyle();
                        if (style.isVisible()) {
                            drawGridLines(canvas, paint, style, unitSize, context, secondaryStep, max, min, true, geometry);
                        }
                    }
                } else {
                    // Both visible sides call drawTicks with the same positions and differ only in
                    // style, so the secondary pass draws over the same lines in its own style.
                    if (categoryAxis.isPrimaryVisible()) {
                        Style style = primary.getStyle();
                        if (style.isVisible())
                            drawTicks(canvas, paint, geometry, style, context, categoryAxis, unitSize);
                    }

                    if (categoryAxis.isSecondaryVisible()) {
                        Style style = secondary.getStyle();
                        if (style.isVisible())
                            drawTicks(canvas, paint, geometry, style, context, categoryAxis, unitSize);
                    }

                }
            }

            // value axis grid lines
            unitSize = geometry.pixelsPerRange;
            AxisScale valueAxis = seriesBlock.getAxis(AxisKind.SECONDARY);
            float ratio = geometry.getScale();
            // The value-axis lines run from the geometry's rangeMin to rangeMax, not from the
            // value axis's own min and max.
            double zeroline = geometry.rangeMin;
            double max = geometry.rangeMax;
            // Major lines use the larger of the two steps and minor lines use the minor step, both
            // multiplied by getScale(); for example majorStep 10, minorStep 2 and scale 1 give
            // lines every 10 and every 2 units.
            double height = Math.max(geometry.majorStep, geometry.minorStep) * ratio;
            double itemHeight = ratio * geometry.minorStep;

            SeriesSide primarySide = valueAxis.getPrimarySide();
            // A side may be null here, so it is checked before its style is read.
            if (valueAxis.isPrimaryVisible() && primarySide != null) {
                Style style = primarySide.getStyle();
                if (style.isVisible())
                    drawGridLines(canvas, paint, style, unitSize, context, height, max, zeroline, false, geometry);
            }
            SeriesSide secondarySide = valueAxis.getSecondarySide();
            if (valueAxis.isSecondaryVisible() && secondarySide != null) {
                Style style = secondarySide.getStyle();
                if (style.isVisible())
                    drawGridLines(canvas, paint, style, unitSize, context, itemHeight, max, zeroline, false, geometry);
            }
        }
    }
}
