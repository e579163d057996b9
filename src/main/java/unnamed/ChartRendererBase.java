package unnamed;

import android.graphics.Rect;

/**
 * A layout pass of a chart over the rect the chart has left.
 */
public abstract class ChartRendererBase extends ChartRenderer {
    protected abstract void layoutChart(ChartRenderContext context, Rect rect, android.graphics.Paint paint);

    /** Places the title of one axis and takes its room from rect. */
    protected abstract void onSeriesLayout(Orientation orientation, AxisKind kind, ChartRenderContext context, Rect rect);

    /** True when the axis title goes on the low side (left or bottom). */
    protected abstract boolean isLabelVisible(AxisScale axis);

    /**
     * The side of an axis title: a vertical edge (1) gives left or right, a horizontal one (0) bottom
     * or top, by where the crossing axis puts the axis. Horizontal bars swap the edges.
     */
    protected LabelLayoutManager.LabelSide chooseSide(AxisScale axis, AxisScale crossing, int edge) {
        if (axis.getGroup().horizontalBars) edge = 1 - edge;
        boolean low = isLabelVisible(crossing);
        if (edge == 1) return low ? LabelLayoutManager.LabelSide.left : LabelLayoutManager.LabelSide.right;
        return low ? LabelLayoutManager.LabelSide.bottom : LabelLayoutManager.LabelSide.top;
    }

    /**
     * The edge of a title: the category axis runs along the bottom (0) and the value axis up the
     * side (1); a group without series keeps its category title at the bottom.
     */
    protected int edgeOffset(boolean primary, boolean hasData) {
        return primary || !hasData ? 0 : 1;
    }

    /** Places the four titles in turn; each takes its room from rect. */
    protected void finishLayout(ChartRenderContext context, Rect rect) {
        for (Orientation o : Orientation.values()) {
            for (AxisKind k : AxisKind.values()) {
                onSeriesLayout(o, k, context, rect);
            }
        }
    }
}
