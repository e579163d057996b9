package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of one axis group: value range and steps, pixel scales, where the axes run and the
 * tick labels with their strips. The layout passes fill it and the draw passes read it.
 */
public class Geometry {
    /** The category axis runs up the left side (horizontal bars). */
    public boolean isVertical;
    public boolean isPrimaryOrientation;
    public boolean categorical;
    public boolean inverted;
    public boolean inclusive;
    public boolean includesEnd;
    public boolean scaleByValue;
    /** Which label placement's step multiplier getScale gives. */
    public boolean useRotated;
    public double rangeMax;
    public double rangeMin;
    public double majorStep;
    public double minorStep;
    /** Pixels per category (or per x unit). */
    public float unitSize;
    /** Pixels per value unit. */
    public float pixelsPerRange;
    public float originX;
    public float originY;
    public int endX;
    public int endY;
    public float resolvedBound;
    public double secondaryBound;
    public List<String> categories;
    /** 0 inside, 1 centre, 2 outside. */
    public int labelMode;
    /** The category labels: 0 text, 1 values, 2 numbers by step. */
    public short wrapMode;
    /** The labels beside the plot (left or right). */
    public final LabelPlacement primaryLabel = new LabelPlacement();
    /** The labels under or over the plot. */
    public final LabelPlacement secondaryLabel = new LabelPlacement();
    public final RadialLabelState radialPadding = new RadialLabelState();
    public WrapInfo wrapInfo;
    public final Outline outline = new Outline();

    public Geometry(boolean primary) {
        isPrimaryOrientation = primary;
    }

    /** The width of the side label strip, or the height of the bottom one; 0 when there is none. */
    public int extent(boolean side) {
        Rect r = side ? primaryLabel.bounds : secondaryLabel.bounds;
        return r == null ? 0 : side ? r.width() : r.height();
    }

    /** Where the category axis runs (y, or x when vertical) for true; the value axis for false. */
    public float getOffset(boolean categoryAxis) {
        return categoryAxis ? endY : endX;
    }

    /** The multiplier that label crowding put on the steps. */
    public float getScale() {
        return (useRotated ? primaryLabel : secondaryLabel).scale;
    }

    /** The pixel position of category (or x value) c along the category axis. */
    public float categoryPos(double c) {
        double slot = categorical && includesEnd ? c + 0.5 : c;
        return isVertical ? (float) (originY - slot * unitSize) : (float) (originX + slot * unitSize);
    }

    /** The pixel position of value v along the value axis. */
    public float valuePos(double v) {
        return isVertical ? (float) (originX + v * pixelsPerRange) : (float) (originY - v * pixelsPerRange);
    }

    public static class LabelPlacement {
        public Rect bounds;
        public boolean shifted;
        public boolean mirrored;
        public Paint.Align align = Paint.Align.CENTER;
        public float rotation;
        public final List<String> lines = new ArrayList<>();
        public float scale = 1f;
        public float[][] widths;
        public float[][] heights;
        public float[] rowMaxWidths;
    }

    public static class RadialLabelState {
        public final List<Rect> boxes = new ArrayList<>();
        public final List<String> labels = new ArrayList<>();
        public float padLeft;
        public float padRight;
        public float padTop;
        public float padBottom;
    }

    public static class WrapInfo {
        public boolean multiline;
        public float[] rowSizes;
    }
}
