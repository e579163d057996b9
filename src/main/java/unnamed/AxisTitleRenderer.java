package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Lays out the category axis title as a line under the plot, at the padding's top.
 */
public class AxisTitleRenderer extends ChartRenderer {
    public void layout(ChartRenderContext context, Rect bounds, Paint paint) {
        ChartPadding padding = context.getPadding();
        applyFont(paint, context.chartData.getAxis(AxisKind.PRIMARY, Orientation.PRIMARY).getLabels().getLabelFont());
        padding.titleHeight = lineHeight(paint);
        padding.leftEdge = bounds.left;
    }
}
