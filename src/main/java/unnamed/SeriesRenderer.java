package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

/**
 * Draws the parts of the axes that RadialPainter hands it: tick marks, the radar value axis and
 * category labels, and the tick labels of each axis in the strips the layout gave them.
 */
public final class SeriesRenderer {
    public final Rect labelRect = new Rect();

    private static float markLength() {
        return DisplayMetricsUtil.dpToPx(4);
    }

    /** One tick mark of kind mark across an axis running horizontally (or vertically) at x, y. */
    private static void drawMark(Canvas canvas, Paint paint, float x, float y, int mark, boolean alongX) {
        float len = markLength();
        float out = mark == AxisScale.MARK_OUT || mark == AxisScale.MARK_CROSS ? len : 0;
        float in = mark == AxisScale.MARK_IN || mark == AxisScale.MARK_CROSS ? len : 0;
        if (out == 0 && in == 0) return;
        if (alongX) {
            canvas.drawLine(x, y - in, x, y + out, paint);
        } else {
            canvas.drawLine(x - out, y, x + in, y, paint);
        }
    }

    /**
     * The tick marks of a radar's value axis on its north spoke, every step from min to max, with
     * scale pixels a value unit. The count of spokes does not change them.
     */
    public static void drawSlice(Canvas canvas, Paint paint, float cx, float cy, int mark, float scale,
                                 double min, double max, double step, int count) {
        for (double v = min; v <= max; v = TickMath.roundTo(v + step, 6, 3)) {
            drawMark(canvas, paint, cx, (float) (cy - (v - min) * scale), mark, false);
        }
    }

    /** An axis that shows no tick labels. */
    public static boolean isHiddenScale(AxisScale axis) {
        return axis == null || axis.isHidden() || axis.getValueType() == ValueType.TEXT;
    }

    private static void drawText(Canvas canvas, Paint paint, String text, float x, float y, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(align);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static void applyFont(Paint paint, AxisScale axis) {
        TextStyle font = axis.getFont();
        paint.setTextSize(font.size);
        paint.setColor(font.color);
        paint.setFakeBoldText(font.bold);
    }

    /** The value labels of a radar up its north spoke, left of it. */
    public void drawRadialAxis(Canvas canvas, Paint paint, boolean primary, ChartRenderContext context) {
        AxisGroup group = primary ? context.chartData.getAxes().getPrimary() : context.chartData.getAxes().getSecondary();
        if (group == null) return;
        AxisScale axis = group.getAxis(AxisKind.SECONDARY);
        if (isHiddenScale(axis)) return;
        Rect bounds = context.plotArea;
        double min = axis.getMin(), max = axis.getMax();
        float scale = (float) (Math.min(bounds.width(), bounds.height()) / 2.0f / (max - min));
        float cx = bounds.exactCenterX(), cy = bounds.exactCenterY();
        double step = axis.getMajorStep() < 1e-10 ? 1 : axis.getMajorStep();
        applyFont(paint, axis);
        NumberFormatter.prepare();
        for (double v = min; v <= max; v = TickMath.roundTo(v + step, 6, 3)) {
            String text = NumberFormatter.format(axis.getFormat(), v, NumberFormatter.useThousands());
            drawText(canvas, paint, text, cx - markLength() - 2, (float) (cy - (v - min) * scale), Paint.Align.RIGHT);
        }
    }

    /** The category labels of a radar in the boxes the layout put round it. */
    public void drawRadialLabels(Canvas canvas, Paint paint, ChartRenderContext context, AxisGroup group) {
        if (group == null || isHiddenScale(group.getAxis(AxisKind.PRIMARY))) return;
        Geometry.RadialLabelState state = group.getOrientation() == Orientation.PRIMARY
                ? context.primaryGeometry().radialPadding : context.secondaryGeometry().radialPadding;
        applyFont(paint, group.getAxis(AxisKind.PRIMARY));
        for (int i = 0; i < state.boxes.size() && i < state.labels.size(); i++) {
            Rect box = state.boxes.get(i);
            drawText(canvas, paint, state.labels.get(i), box.exactCenterX(), box.exactCenterY(), Paint.Align.CENTER);
        }
    }

    /** The category tick marks of kind mark along the category axis, every step categories. */
    public void drawBarFill(Canvas canvas, Paint paint, Geometry geometry, AxisScale cat, AxisScale val,
                            boolean primary, int mark, double step) {
        if (mark == AxisScale.MARK_NONE) return;
        PaintUtil.apply(cat.getStyle(), paint);
        if (step < 1e-10) step = 1;
        double end = cat.getMax() + (geometry.categorical && geometry.includesEnd ? 1 : 0);
        for (double c = cat.getMin(); c <= end + 1e-9; c = TickMath.roundTo(c + step, 6, 3)) {
            if (geometry.isVertical) {
                drawMark(canvas, paint, geometry.getOffset(false), (float) (geometry.originY - c * geometry.unitSize), mark, false);
            } else {
                drawMark(canvas, paint, (float) (geometry.originX + c * geometry.unitSize), geometry.getOffset(true), mark, true);
            }
        }
    }

    /** The value tick marks of kind mark along the value axis, every step. */
    public void drawBarEdge(Canvas canvas, Paint paint, Geometry geometry, AxisScale cat, AxisScale val,
                            boolean primary, int mark, double step) {
        if (mark == AxisScale.MARK_NONE) return;
        PaintUtil.apply(val.getStyle(), paint);
        if (step < 1e-10) step = 1;
        for (double v = geometry.rangeMin; v <= geometry.rangeMax; v = TickMath.roundTo(v + step, 6, 3)) {
            if (geometry.isVertical) {
                drawMark(canvas, paint, geometry.valuePos(v), geometry.getOffset(true), mark, true);
            } else {
                drawMark(canvas, paint, geometry.getOffset(false), geometry.valuePos(v), mark, false);
            }
        }
    }

    /**
     * The category labels under the plot, one every stride categories, turned as the layout chose
     * (0, 45 or 90 degrees); a turned label ends at its category.
     */
    public void drawColumns(Canvas canvas, Paint paint, AxisScale cat, Geometry geometry, AxisScale val) {
        Geometry.LabelPlacement placement = geometry.secondaryLabel;
        Rect strip = placement.bounds;
        if (strip == null) return;
        applyFont(paint, cat);
        List<String> lines = placement.lines;
        int stride = Math.max(1, (int) (geometry.getScale() * cat.getStep()));
        float gap = DisplayMetricsUtil.dpToPx(3);
        for (int j = 0; j < lines.size(); j++) {
            float x = geometry.categoryPos((double) j * stride + (geometry.wrapMode == 2 ? cat.getMin() : 0));
            if (placement.rotation == 0) {
                drawText(canvas, paint, lines.get(j), x, strip.top + gap + paint.getTextSize() / 2, Paint.Align.CENTER);
            } else {
                canvas.save();
                float y = strip.top + gap;
                canvas.rotate(-placement.rotation, x, y);
                drawText(canvas, paint, lines.get(j), x, y, Paint.Align.RIGHT);
                canvas.restore();
            }
        }
    }

    /** The labels of a category axis that carries values (scatter x), under the plot. */
    public void drawStackedColumns(Canvas canvas, Paint paint, AxisScale cat, Geometry geometry, AxisScale val) {
        Rect strip = geometry.secondaryLabel.bounds;
        if (strip == null) return;
        applyFont(paint, cat);
        NumberFormatter.prepare();
        double step = cat.getMajorStep() < 1e-10 ? 1 : cat.getMajorStep();
        float y = strip.top + DisplayMetricsUtil.dpToPx(3) + paint.getTextSize() / 2;
        for (double v = cat.getMin(); v <= cat.getMax(); v = TickMath.roundTo(v + step, 6, 3)) {
            String text = NumberFormatter.format(cat.getFormat(), v, NumberFormatter.useThousands());
            drawText(canvas, paint, text, geometry.categoryPos(v), y, Paint.Align.CENTER);
        }
    }

    private static float sideX(Geometry.LabelPlacement placement) {
        Rect strip = placement.bounds;
        float gap = DisplayMetricsUtil.dpToPx(3);
        return placement.align == Paint.Align.LEFT ? strip.left + gap : strip.right - gap;
    }

    /** The numeric category labels beside the plot of horizontal bars. */
    public void drawPolyline(Canvas canvas, Paint paint, AxisGroup group, Geometry geometry) {
        Geometry.LabelPlacement placement = geometry.primaryLabel;
        if (placement.bounds == null) return;
        AxisScale cat = group.getAxis(AxisKind.PRIMARY);
        applyFont(paint, cat);
        double step = cat.getSpan() * geometry.getScale();
        for (int j = 0; j < placement.lines.size(); j++) {
            drawText(canvas, paint, placement.lines.get(j), sideX(placement), geometry.categoryPos(cat.getMin() + j * step), placement.align);
        }
    }

    /**
     * The category labels beside the plot of horizontal bars, each level in its own column, the
     * first level next to the axis.
     */
    public void drawSeriesPath(ChartRenderContext context, Canvas canvas, Paint paint, AxisGroup group, Geometry geometry) {
        Geometry.LabelPlacement placement = geometry.primaryLabel;
        if (placement.bounds == null) return;
        AxisScale cat = group.getAxis(AxisKind.PRIMARY);
        applyFont(paint, cat);
        int levels = Math.max(1, cat.getLevelCount());
        int stride = levels <= 1 ? Math.max(1, cat.getStep()) : 1;
        float gap = DisplayMetricsUtil.dpToPx(8);
        boolean right = placement.align == Paint.Align.LEFT;
        float x = sideX(placement);
        for (int level = 1; level <= levels; level++) {
            for (int i = 0; i < cat.getCount(); i += stride) {
                drawText(canvas, paint, cat.getLabel(level, i), x, geometry.categoryPos(i), placement.align);
            }
            float width = placement.rowMaxWidths != null && level <= placement.rowMaxWidths.length
                    ? placement.rowMaxWidths[level - 1] : 0;
            x += right ? width + gap : -(width + gap);
        }
    }

    /** The value labels beside the plot, one every labelled step. */
    public void drawMarkers(Canvas canvas, Paint paint, AxisGroup group, Geometry geometry) {
        Geometry.LabelPlacement placement = geometry.primaryLabel;
        if (placement.bounds == null) return;
        applyFont(paint, group.getAxis(AxisKind.SECONDARY));
        double step = Math.max(geometry.majorStep, geometry.minorStep) * placement.scale;
        for (int j = 0; j < placement.lines.size(); j++) {
            float y = geometry.valuePos(TickMath.roundTo(geometry.rangeMin + j * step, 6, 3));
            drawText(canvas, paint, placement.lines.get(j), sideX(placement), y, placement.align);
        }
    }

    /** The value labels under the plot of horizontal bars. */
    public void drawMarkersVertical(Canvas canvas, Paint paint, AxisGroup group, Geometry geometry) {
        Geometry.LabelPlacement placement = geometry.secondaryLabel;
        Rect strip = placement.bounds;
        if (strip == null) return;
        applyFont(paint, group.getAxis(AxisKind.SECONDARY));
        double step = Math.max(geometry.majorStep, geometry.minorStep) * placement.scale;
        float y = strip.top + DisplayMetricsUtil.dpToPx(3) + paint.getTextSize() / 2;
        for (int j = 0; j < placement.lines.size(); j++) {
            float x = geometry.valuePos(TickMath.roundTo(geometry.rangeMin + j * step, 6, 3));
            drawText(canvas, paint, placement.lines.get(j), x, y, Paint.Align.CENTER);
        }
    }
}
