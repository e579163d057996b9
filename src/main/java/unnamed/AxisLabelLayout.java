/*
 * Measures and lays out chart axis labels so the renderer can reserve room for them.
 * measureLabelExtent dispatches on the geometry's wrapMode: text labels go to multi-level sizing
 * or to layoutStringLabels and fitStringLabels, value labels go to measureValueLabels, and numeric
 * labels can also be fitted as text. Label text is generated into the lists held by the Geometry's
 * primaryLabel and secondaryLabel placements. The chosen step multiplier, rotation and per-level
 * sizes are written back there, so callers read the Geometry after the call. layoutRadialLabels
 * instead computes boxes and edge padding for labels placed around a circle.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.lang.reflect.Array;
import java.util.List;

public final class AxisLabelLayout extends ChartRenderer {
    /**
     * Separate paint used only for StaticLayout line counting in measureLabelExtent, where it
     * receives the axis font.
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * Scratch buffer for building ellipsized and multi-level label strings; each use starts with
     * setLength(0), so no text carries over between labels.
     */
    private StringBuffer labelBuffer = new StringBuffer();

    /**
     * Axis span in the geometry's scaled units; callers use it as the step between numeric labels.
     */
    private static double computeSpan(AxisScale axis, Geometry geometry) {
        return axis.getSpan() * geometry.getScale();
    }

    /**
     * Returns the multiplier on the base tick interval that lets labels, each labelHeight long,
     * fit into availablePixels. The base interval is the larger of majorStep and minorStep off the
     * primary axis, else the larger of span and extent. Example: a range of 100 over an interval
     * of 10 gives 10 ticks; with labelHeight 20 and 100 pixels, 200 > 100, so doubling gives 10/2
     * = 5 whole ticks, 20*10/2 = 100 fits, and 2 is returned.
     */
    private float computeTickStep(Geometry geometry, float availablePixels, float labelHeight, boolean isPrimary, AxisScale axis) {
        double range = !isPrimary ? Math.max(geometry.majorStep, geometry.minorStep) : Math.max(axis.getSpan(), axis.getExtent());
        double maxVal = !isPrimary ? geometry.rangeMax : axis.getMax();
        double minVal = !isPrimary ? geometry.rangeMin : axis.getMin();
        double totalRange = Math.abs(maxVal - minVal);
        double step = totalRange / range;
        float result = 1.0f;

        if (labelHeight * step > availablePixels) {
            // Grow the step by 2, 3 or 5 until the labels fit
            while (labelHeight * step / result > availablePixels) {
                float next = result * 2.0f;

                // A multiplier is accepted only if it divides the tick count evenly, trying 2,
                // then 3, then 5; if none does, the tick count itself is returned, making one step
                // span the whole range.
                if (!isWholeNumber(totalRange / range / next)) {
                    next = result * 3.0f;
                    if (!isWholeNumber(totalRange / range / next)) {
                        next = result * 5.0f;
                        if (!isWholeNumber(totalRange / range / next)) {
                            return (float) (totalRange / range);
                        }
                    }
                }
                result = next;
            }
        }
        return result;
    }

    /**
     * True when the fractional part of a non-negative value is below 1e-10, as for 5.0.
     */
    private static boolean isWholeNumber(double value) {
        return (value - ((int) value) < 1e-10);
    }

    /**
     * Refills outLabels with formatted values of the primary axis from its min to its max, both
     * first rounded down to the axis unit.
     */
    private static void fillNumericLabels(Geometry geometry, AxisGroup seriesData, boolean isPrimary, double step, List<String> outLabels) {
        outLabels.clear();
        AxisScale axis = seriesData.getAxis(AxisKind.PRIMARY);
        double maxVal = axis.getMax();
        double minVal = axis.getMin();
        ScaleUnit unit = axis.getUnit();
        double startVal = ChartTypeChecks.roundDown(minVal, unit);
        double endVal = ChartTypeChecks.roundDown(maxVal, unit);
        String pattern = axis.getFormat();

        // NumberFormatter.prepare() precedes every isNumeric, useThousands or format call in this
        // class.
        NumberFormatter.prepare();
        boolean useThousands = NumberFormatter.useThousands();
        ScaleUnit stepUnit = axis.getStepUnit();
        double currentVal = startVal;

        while (currentVal <= endVal) {
            String formatted = NumberFormatter.format(pattern, currentVal, useThousands);
            outLabels.add(formatted);

            // The value advances by whichever unit-based step lands further; the loop ends only
            // once the value passes endVal, so stepValue must move it forward.
            double nextByStepUnit = ChartTypeChecks.stepValue(currentVal, stepUnit, step);
            double nextByUnit = ChartTypeChecks.stepValue(currentVal, unit, step);
            currentVal = Math.max(nextByStepUnit, nextByUnit);
        }
    }

    /**
     * Refills out with secondary-axis labels from g.rangeMin up to g.rangeMax in increments of
     * step, which must be positive for the walk to end. The axis format is used only when it is
     * numeric and dim is false; otherwise ChartTypeChecks.formatValue renders the value.
     */
    private static void fillScaledLabels(Geometry g, AxisGroup sd, boolean dim, boolean israw, double step, List<String> out) {
        out.clear();
        AxisScale a = sd.getAxis(AxisKind.SECONDARY);
        double x = g.rangeMax, n = g.rangeMin;
        String pattern = a.getFormat();
        NumberFormatter.prepare();
        boolean numeric = NumberFormatter.isNumeric(pattern);
        boolean grp = NumberFormatter.useThousands();
        while (n <= x) {
            out.add(numeric && !dim
                    ? NumberFormatter.format(pattern, n, grp)
                    : ChartTypeChecks.formatValue(n, dim));
            // The next value is passed through TickMath.roundTo instead of kept as the raw sum, so
            // both the next label and the end test use the rounded value.
            n = TickMath.roundTo(n + step, 6, 3);
        }
    }

    /**
     * Picks a bound by axis alignment; min selects the first value of each pair. START gives the
     * axis max (plus 1 when inclusive), so an inclusive axis with max 10 yields 11, or else
     * g.rangeMax. CENTER gives the raw max, capped at max (max + 1 when inclusive) if min is set.
     * END clamps the axis min or g.rangeMin to at least 0. Any other alignment returns them
     * unchanged.
     */
    static double resolveBound(Geometry g, AxisScale a, boolean min) {
        AlignKind ak = a.getAlign();
        switch (ak) {
            case START:
                return min
                    ? (!g.inclusive ? a.getMax() : a.getMax() + 1.0)
                    : g.rangeMax;
            case CENTER:
                double raw = a.getRawMax();
                if (min) {
                    double mx = a.getMax();
                    if (g.inclusive && raw > mx + 1.0) return mx + 1.0;
                    if (!g.inclusive && raw > mx) return mx;
                }
                return raw;
            case END:
                return min
                    ? Math.max(a.getMin(), 0.0)
                    : Math.max(g.rangeMin, 0.0);
            default:
                return min ? a.getMin() : g.rangeMin;
        }
    }

    static boolean isTextAxis(AxisScale axis) {
        return axis.getValueType() == ValueType.TEXT || axis.isCategory();
    }

    /**
     * Widest width among texts in the paint's current font; an empty list gives 0.
     */
    private static float maxLabelWidth(List<String> texts, Paint paint) {
        float w = 0f;
        for (String s : texts) {
            float sw = paint.measureText(s);
            if (w < sw) w = sw;
        }
        return w;
    }

    /**
     * Overwrites g.primaryLabel.lines and returns the widest label in the axis font.
     */
    float measureLabelThickness(ChartRenderContext ctx, AxisGroup series, Geometry g, Paint paint) {
        AxisScale axis = series.getAxis(AxisKind.PRIMARY);
        // The axis span scaled by the geometry serves as the step between generated numeric
        // labels.
        double n = computeSpan(axis, g);
        List<String> vals = g.primaryLabel.lines;
        ChartData data = ctx.chartData;
        fillNumericLabels(g, series, true, n, vals);
        applyFont(paint, axis.getFont());
        return maxLabelWidth(vals, paint);
    }

    /**
     * Returns the text height, not a width. As side effects it stores the step multiplier in
     * g.secondaryLabel.scale and refills g.secondaryLabel.lines.
     */
    float measureValueLabels(ChartRenderContext ctx, AxisGroup series, boolean dim, Geometry g, Paint paint, boolean primary) {
        AxisScale a = primary
            ? series.getAxis(AxisKind.PRIMARY)
            : series.getAxis(AxisKind.SECONDARY);
        applyFont(paint, a.getFont());
        String p = a.getFormat();
        NumberFormatter.prepare();
        boolean numeric = NumberFormatter.isNumeric(p);
        boolean grp = NumberFormatter.useThousands();
        // n holds the maximum and x the minimum: the axis's own for the primary axis, the
        // geometry's range otherwise.
        double n = primary ? a.getMax() : g.rangeMax;
        double x = primary ? a.getMin() : g.rangeMin;
        String minText = (numeric && !dim)
            ? NumberFormatter.format(p, x, grp)
            : ChartTypeChecks.formatValue(x, dim);
        String maxText = (numeric && !dim)
            ? NumberFormatter.format(p, n, grp)
            : ChartTypeChecks.formatValue(n, dim);
        // Only the two end values are measured; the wider one plus a space stands for every label
        // when the tick step along the plot width is chosen.
        float w = Math.max(paint.measureText(minText), paint.measureText(maxText));
        w += paint.measureText(" ");
        float stepSpread = computeTickStep(g, ctx.plotArea.width(), w, primary, a);
        g.secondaryLabel.scale = stepSpread;
        // Labels are regenerated with the base interval times the chosen multiplier; a base of 10
        // and multiplier 2 makes them advance by 20.
        fillScaledLabels(g, series, dim, false, Math.max(g.majorStep, g.minorStep) * stepSpread, g.secondaryLabel.lines);
        return textHeight(paint);
    }

    /**
     * Sizes secondary-axis labels stacked along the plot height, one line height each. It stores
     * the step multiplier in g.primaryLabel.scale, refills g.primaryLabel.lines and returns the
     * widest label width as the thickness.
     */
    float measureSeriesLabels(ChartRenderContext ctx, AxisGroup series, boolean dim, Geometry g, Paint paint) {
        AxisScale axis = series.getAxis(AxisKind.SECONDARY);
        applyFont(paint, axis.getFont());
        float h = computeTickStep(g, ctx.plotArea.height(), lineHeight(paint), false, axis);
        g.primaryLabel.scale = h;
        double n = h * Math.max(g.majorStep, g.minorStep);
        Geometry.LabelPlacement placement = g.primaryLabel;
        fillScaledLabels(g, series, dim, false, n, placement.lines);
        return maxLabelWidth(placement.lines, paint);
    }

    /**
     * Picks a rotation for g.secondaryLabel: 0 when the widest label fits its slot, 45 when the slot
     * is wider than 1.5 line heights, otherwise 90. Labels that are too long are shortened in
     * place with "...". Returns the thickness.
     */
    private float fitStringLabels(ChartRenderContext ctx, AxisGroup sd, Paint paint, Rect rect, Geometry g, List<String> labels, float h, boolean autoFit) {
        int count = labels.size();
        float[] textSizes = new float[count];
        float maxTextWidth = 0f;
        for (int i = 0; i < count; i++) {
            textSizes[i] = paint.measureText(labels.get(i));
            if (textSizes[i] > maxTextWidth)
                maxTextWidth = textSizes[i];
        }

        // The usable slot width is the per-label slot less 2dp of spacing.
        float extra = DisplayMetricsUtil.dpToPx(2);
        AxisScale axis = sd.getAxis(AxisKind.PRIMARY);

        double maxWidth = 0;
        // A fixed range sizes the slot from the axis span or extent. Otherwise the slot comes from
        // the geometry of the series orientation: unit size times axis step times scale, or
        // ChartTypeChecks.stepSize when that geometry scales by value.
        if (ChartTypeChecks.isFixedRange(sd)) {
            double span = axis.getSpan();
            double extent = axis.getExtent();
            maxWidth = Math.max(span, extent);
        }
        else {
            Geometry geom = sd.getOrientation() == Orientation.PRIMARY
                                ? ctx.primaryGeometry()
                                : ctx.secondaryGeometry();
            float scale = geom.getScale();
            double maxLabel = geom.unitSize;
            if (!geom.scaleByValue) {
                double step = axis.getStep();
                maxWidth = scale * (maxLabel * step);
            }
            else {
                float unit = (float) ((float) axis.getSpan() * maxLabel * scale);
                maxWidth = ChartTypeChecks.stepSize(axis, scale, (float) maxLabel, unit);
            }
        }
        float limit = (float)maxWidth - extra;

        Geometry.LabelPlacement pl = g.secondaryLabel;
        // result starts at h, so a rotated layout that had to ellipsize reports the full allowed
        // thickness.
        float result = h;
        float lh = textHeight(paint);

        if (maxTextWidth <= limit) {
            pl.rotation = 0f;
            result = lh;
        }
        else {
            boolean ellipsized = false;
            int n = labels.size();

            if (limit > 1.5 * lh) { // rotate
                // At 45 degrees, a label of length L spans L*sin45 across, so the longest allowed
                // label is h / sin45; with h = 100 that is about 141.4. The cut point also leaves
                // room for one line height and the ellipsis.
                double angle = Math.PI / 4f;
                pl.rotation = 45f;
                double sin = Math.sin(angle);
                float maxSize = (float)(h / sin);
                float cutoff = maxSize - lh - paint.measureText("...");

                for (int i = 0; i < n; i++) {
                    if (textSizes[i] > maxSize) {
                        String text = labels.get(i);
                        // breakText returns how many leading characters fit within cutoff; those
                        // are kept and "..." is appended, which changes the caller's list in
                        // place.
                        int ix = paint.breakText(text, true, cutoff, null);
                        labelBuffer.setLength(0);
                        labelBuffer.append(text, 0, ix).append("...");
                        labels.set(i, labelBuffer.toString());
                        ellipsized = true;
                    }
                }
                // Without ellipsizing, the thickness is the vertical extent of the widest rotated
                // label.
                if (!ellipsized)
                    result = (float)(maxTextWidth * sin);
            }
            else { // ellipsize
                pl.rotation = 90f;
                // Vertical labels may be at most h long, or as long as the widest label if that is
                // shorter.
                float maxSize = Math.min(maxTextWidth, h);
                float cutoff = maxSize - paint.measureText("...");

                for (int i = 0; i < n; i++) {
                    if (textSizes[i] > maxSize) {
                        String text = labels.get(i);
                        int ix = paint.breakText(text, true, cutoff, null);
                        labelBuffer.setLength(0);
                        labelBuffer.append(text, 0, ix).append("...");
                        labels.set(i, labelBuffer.toString());
                    }
                }

                // Without autoFit the thickness is maxSize; with it, labels stacked at one line
                // height each are checked against the plot width.
                if (!autoFit)
                    result = maxSize;
                else if (labels.size() * lh > ctx.plotArea.width()) {
                    if (labels.size() > 1) {
                        if (g.wrapMode != 2) {
                            // Too many labels for the width: double the scale and lay them out again
                            Geometry.LabelPlacement active =
                                g.useRotated ? g.primaryLabel : g.secondaryLabel;
                            // g.useRotated decides which placement's scale grows, and the nested
                            // layout's thickness replaces this one.
                            active.scale *= 2f;
                            result = layoutStringLabels(ctx, sd, paint, rect, g, h);
                        }
                        else
                            result = maxSize;
                    }
                    else
                        result = maxSize;
                }
                else
                    result = maxSize;
            }
        }
        return result;
    }

    /**
     * Refills g.secondaryLabel.lines with first-level labels and fits them.
     */
    private float layoutStringLabels(ChartRenderContext context, AxisGroup sd, Paint paint, Rect rect, Geometry g, float h) {
        AxisScale axis = sd.getAxis(AxisKind.PRIMARY);
        List<String> labels = g.secondaryLabel.lines;
        // autoFit is passed on so that fitStringLabels can decide whether to lay the labels out
        // again.
        boolean autoFit = axis.isAutoFit();
        float scale = g.getScale();
        labels.clear();
        // Only every step-th category gets a label
        short step = (short) (int) (scale * axis.getStep());
        int count = axis.getCount();
        // Example: scale 2 and axis step 3 give a stride of 6, labelling categories 0, 6, 12 and
        // so on; the stride must truncate to at least 1 for the loop to advance.
        for (int i = 0; i < count; i += step) {
            labels.add(axis.getLabel(1, i));
        }
        return fitStringLabels(context, sd, paint, rect, g, labels, h, autoFit);
    }

    /**
     * Measures multi-level category labels for g.primaryLabel. For each level and band it counts
     * wrapped lines and records the band's height and width, plus the largest per level in
     * rowMaxWidths. The result is the sum of those maxima plus 8dp before, between and after the
     * levels: two levels of 30 and 20 give 50 plus three times 8dp.
     */
    float measureLevelLabels(AxisGroup sd, Paint paint, float h, Geometry g) {
        float extra = DisplayMetricsUtil.dpToPx(8f);
        int[] shape0 = new int[2];
        int[] shape1 = new int[2];
        AxisScale axis = sd.getAxis(AxisKind.PRIMARY);
        applyFont(paint, axis.getFont());
        int lineCount = axis.getLevelCount();
        shape1[0] = lineCount;
        int bandCount = axis.getCount();
        shape1[1] = bandCount;
        Geometry.LabelPlacement pl = g.primaryLabel;
        shape0[0] = lineCount;
        shape0[1] = bandCount;
        // Both arrays are indexed [level - 1][band], and shape0 and shape1 hold the same sizes;
        // bands skipped by the stride keep 0.
        pl.widths           = (float[][])Array.newInstance(float.class, shape1);
        pl.heights          = (float[][])Array.newInstance(float.class, shape0);
        pl.rowMaxWidths = new float[lineCount];
        float txtHeight = lineHeight(paint);
        float maxLabel = g.unitSize;
        // With several levels every band is measured
        short stride = lineCount <= 1 ? axis.getStep() : (short) 1;

        float sum = 0f;
        float slotSpace = maxLabel;
        float breakWidth = h;
        for (int level = 1; level <= lineCount; level++) {
            // The first level breaks at h, the outer levels at the maximum label size
            if (level > 1) {
                breakWidth = maxLabel;
                slotSpace = h;
            }
            // slots caps the counted lines: level 1 allows unitSize / line height, outer levels
            // allow h / line height.
            int slots = (int)(slotSpace / txtHeight);
            float rowMax = 0f;
            for (int i = 0; i < bandCount; i += stride) {
                String text = axis.getLabel(level, i);
                float w = paint.measureText(text);
                int lines = 0;
                int len;
                int cut;
                // cut is forced to the full length when not even one character fits, so each pass
                // consumes text; the loop stops when the text is used up or the count exceeds
                // slots.
                do {
                    len = text.length();
                    if (len == 0) break;
                    cut = paint.breakText(text, true, breakWidth, null);
                    if (cut == 0) cut = len;
                    text = text.substring(cut);
                    lines++;
                } while (cut < len && lines <= slots);

                // Wrapped first-level labels take the full h, and outer levels take their line
                // count in line heights (one line height if single-line). Only a single-line
                // first-level label keeps its measured width.
                if (lines > 1) {
                    if (level > 1) {
                        rowMax = Math.max(lines * txtHeight, rowMax);
                        w = lines * txtHeight;
                    }
                    else {
                        rowMax = Math.max(rowMax, h);
                        w = h;
                    }
                }
                else if (level > 1) {
                    rowMax = Math.max(rowMax, txtHeight);
                    w = txtHeight;
                }
                else {
                    rowMax = Math.max(rowMax, w);
                }

                pl.heights[level - 1][i] = lines * txtHeight;
                pl.widths[level - 1][i] = w;
            }
            pl.rowMaxWidths[level - 1] = rowMax;
            sum += rowMax;
        }

        return (lineCount + 1) * extra + sum;
    }

    /**
     * Builds a text box for each category around a circle inscribed in the plot area and records
     * in geom.radialPadding how far the boxes reach past each plot edge. Labels start at the top
     * and go clockwise at equal angles.
     */
    public final void layoutRadialLabels(ChartRenderContext ctx, AxisGroup sd, Paint paint, Geometry geom) {
        AxisScale axis = sd.getAxis(AxisKind.PRIMARY);
        applyFont(paint, axis.getFont());
        float h = lineHeight(paint);
        // Gap between a point on the circle and its box: half of 8dp.
        float extra = DisplayMetricsUtil.dpToPx(8f) / 2;
        Geometry.RadialLabelState rl = geom.radialPadding;
        rl.boxes.clear();
        List<String> labels = rl.labels;
        labels.clear();
        Rect bounds = ctx.plotArea;
        float cx = bounds.left + bounds.width()/2;
        float cy = bounds.top + bounds.height()/2;
        // Half sizes use integer division, so an odd width of 201 gives a half of 100.
        float radius = Math.min(bounds.height()/2, bounds.width()/2);
        int count = axis.getCount();
        float sep = 360f / count;
        // The allowed label height shrinks as the number of labels grows
        float off;
        // Example: 5 labels allow (6 - 2) = 4 line heights; up to 3 labels allow 6, 7 to 9 allow
        // 2, and 10 or more allow one.
        if (count <= 3)
            off = 6 * h;
        else if (3 < count && count < 7) {
            off = (6 - (count - 3)) * h;
        }
        else if (count >= 7 && count < 10) {
            off = 2 * h;
        }
        else
            off = h;

        // Labels wrap at 80% of half the plot width; a box is as wide as its label up to that
        // limit and as tall as its wrapped lines up to off.
        float wrapWidth = bounds.width() / 2 * 0.8f;
        float minTop = 0f, maxRight = 0f, minLeft = 0f, maxBottom = 0f;
        float left = 0f, top = 0f, right = 0f, bottom = 0f;
        float a = 0f; // angle of the current label in degrees, clockwise from north
        for (int i = 0; i < count; i++) {
            double rad = a * Math.PI / 180;
            float x = (float) (cx + radius * Math.sin(rad));
            float y = (float) (cy - Math.cos(rad) * radius);
            labelBuffer.setLength(0);
            labelBuffer.append(axis.getLabel(1, i));
            int levels = axis.getLevelCount();
            // Outer levels are prepended to the first level's label
            for (int j = 2; j <= levels; j++) {
                // With three levels the text reads level 3, level 2, level 1, separated by spaces.
                labelBuffer.insert(0, " ").insert(0, axis.getLabel(j, i));
            }

            String label = labelBuffer.toString();
            labels.add(label);
            String text = label;
            int lineCount = 0;
            float len;
            int cut;
            do {
                len = text.length();
                cut = paint.breakText(text, true, wrapWidth, null);
                // When nothing fits, the rest of the text counts as one line so the count still
                // ends.
                if (cut == 0)
                    cut = text.length();
                if (text.length() == 0)
                    break;
                text = text.substring(cut);
                ++lineCount;
            } while (cut < len);

            float height = Math.min(lineCount * h, off);
            float w = paint.measureText(label);
            if (w > wrapWidth)
                w = wrapWidth;

            // Angles of exactly 0 or within 0.001 of 180 get centered boxes; the tolerance absorbs
            // float error from adding sep repeatedly, as with 4 labels at 0, 90, 180 and 270.
            if (0f != a && !(Math.abs(180f - a) < 0.001)) {
                if (a > 0f && a < 180f) {
                    // Right half: text starts right of the point
                    left = x + extra;
                    right = left + w;
                    top = y - height / 2f;
                    bottom = height / 2f + y;
                }
                else if (a > 180f && a < 360f) {
                    // Left half: text ends left of the point
                    right = x - extra;
                    left = right - w;
                    top = y - height / 2f;
                    bottom = height / 2f + y;
                }
            }
            else {
                // Centered above the top point or below the bottom point
                left = x - w / 2f;
                right = x + w / 2f;
                if (0f == a) {
                    top = y - height - extra;
                    bottom = y - extra;
                }
                else {
                    bottom = y + height + extra;
                    top = y + extra;
                }
            }
            Rect box = new Rect((int) left, (int) top, (int) right, (int) bottom);
            rl.boxes.add(box);
            // Extents of all label boxes
            if (i == 0) {
                maxBottom = bottom;
                minTop = top;
                maxRight = right;
                minLeft = left;
            }
            else {
                minLeft = Math.min(left, minLeft);
                maxRight = Math.max(right, maxRight);
                minTop = Math.min(minTop, top);
                maxBottom = Math.max(maxBottom, bottom);
            }
            a += sep;
        }

        // Each padding field is written only when a box crosses that edge; otherwise it keeps its
        // previous value.
        if (maxRight > bounds.right)
            rl.padRight = maxRight - bounds.right;
        if (minLeft < bounds.left)
            rl.padLeft = bounds.left - minLeft;
        if (minTop < bounds.top)
            rl.padTop = bounds.top - minTop;
        if (maxBottom > bounds.bottom)
            rl.padBottom = maxBottom - bounds.bottom;
    }

    /**
     * Returns the thickness the primary-axis labels need, chosen by g.wrapMode: 0 for text labels,
     * 1 for value labels, 2 for numeric labels fitted like text. An axis group without categories,
     * or any other mode, needs one line height.
     */
    float measureLabelExtent(ChartRenderContext ctx, AxisGroup sd, Geometry g, Rect rect, Paint p, boolean primary, float h) {
        AxisScale a = sd.getAxis(AxisKind.PRIMARY);
        applyFont(p, a.getFont());
        if (sd.getCategories() == null)
            return lineHeight(p);

        short ml = g.wrapMode;
        float thickness;
        if (ml == 0) {
            if (a.getLevelCount() > 1) {
                float wmax = g.unitSize;
                float hmax = rect.height() * 0.4f;
                int levels = a.getLevelCount();
                int labels = a.getCount();
                applyFont(textPaint, a.getFont());
                float lineHeight = lineHeight(p);
                float[] levelThickness = new float[levels];
                // Widest label of the first level
                float textSize = 0f;
                for (int i = 0; i < labels; i++) {
                    String s = a.getLabel(1, i);
                    float size = p.measureText(s);
                    if (size > textSize)
                        textSize = size;
                }
                boolean rotateLabels = false;
                // If the widest first-level label exceeds the unit size, labels are marked
                // multiline and level 1 takes that width capped at 40% of the rect height;
                // otherwise level 1 takes 1.5 line heights.
                if (textSize > wmax)
                    rotateLabels = true;
                if (rotateLabels) {
                    levelThickness[0] = Math.min(textSize, hmax);
                }
                else {
                    levelThickness[0] = 1.5f * lineHeight;
                }

                for (int row = 2; row <= levels; row++) {
                    float rowSize = 0f;
                    for (int band = 0; band < labels; band++) {
                        String label = a.getLabel(row, band);
                        // StaticLayout wraps the label at the unit size using textPaint, which
                        // carries the axis font, to count its lines.
                        int lineCount = new StaticLayout(label, 0, label.length(), textPaint, (int)wmax,
                                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false, null, 0).getLineCount();
                        float size;
                        // Drop lines until the label fits into the allowed height
                        while (true) {
                            // Example: with 100 pixels allowed and 30 per line, 5 lines need 150,
                            // 4 need 120, and 3 need 90 and fit. If even one line is too tall, the
                            // count reaches 0 and one line height is used.
                            if (lineCount <= 0) {
                                size = lineHeight;
                                break;
                            }
                            size = lineCount * lineHeight;
                            if (size <= hmax)
                                break;
                            lineCount--;
                        }

                        if (rowSize < size)
                            rowSize = size;
                    }
                    // Each outer level adds half a line height of spacing to its tallest label.
                    levelThickness[row - 1] = 0.5f * lineHeight + rowSize;
                }
                g.wrapInfo = new Geometry.WrapInfo();
                g.wrapInfo.multiline = rotateLabels;
                g.wrapInfo.rowSizes = levelThickness;
                thickness = 0f;
                for (float v : levelThickness)
                    thickness = v + thickness;
            }
            else {
                thickness = layoutStringLabels(ctx, sd, p, rect, g, h);
            }
        }
        else if (ml == 1)
            thickness = measureValueLabels(ctx, sd, primary, g, p, true);
        else if (ml == 2) {
            AxisScale axis = sd.getAxis(AxisKind.PRIMARY);
            double n = computeSpan(axis, g);
            List<String> labels = g.secondaryLabel.lines;
            ChartData data = ctx.chartData;
            // Numeric labels go into g.secondaryLabel.lines and are then fitted as strings with
            // autoFit on.
            fillNumericLabels(g, sd, true, n, labels);
            thickness = fitStringLabels(ctx, sd, p, rect, g, labels, h, true);
        }
        else
            thickness = lineHeight(p);
        return thickness;
    }
}
