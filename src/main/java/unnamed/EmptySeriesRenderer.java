/*
 * Axis background renderer that draws nothing, so area and pie blocks get no grid or web.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class EmptySeriesRenderer extends AxisBackgroundRenderer {
    @Override
    public final void draw(Canvas canvas, Paint paint, ChartRenderContext context, AxisGroup seriesBlock) {
    }
}
