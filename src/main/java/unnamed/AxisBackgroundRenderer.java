/*
 * Base type for drawing one axis group's background onto a canvas with a shared paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AxisBackgroundRenderer {
    public abstract void draw(Canvas canvas, Paint paint, ChartRenderContext context, AxisGroup seriesBlock);
}
