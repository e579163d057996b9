package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One draw pass of a chart.
 */
public abstract class BaseRenderer {
    protected abstract void draw(Canvas canvas, Paint paint, ChartRenderContext context);
}
