/*
 * Turns the paint into a stroke of the style's colour and width and leaves its other settings as
 * they were.
 */
package unnamed;

import android.graphics.Paint;

public final class PaintUtil {
    private PaintUtil() {
    }

    public static void apply(Style style, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(style.color);
        paint.setStrokeWidth(style.width);
    }
}
