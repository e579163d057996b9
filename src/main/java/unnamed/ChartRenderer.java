package unnamed;

import android.graphics.Paint;

/**
 * Font helpers of the layout passes.
 */
public class ChartRenderer {
    protected void applyFont(Paint paint, TextStyle font) {
        paint.setTextSize(font.size);
        paint.setColor(font.color);
        paint.setFakeBoldText(font.bold);
    }

    /** The distance from one line to the next. */
    protected float lineHeight(Paint paint) {
        return paint.getFontSpacing();
    }

    /** The height of the glyphs, without the leading. */
    protected float textHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    protected float labelHeight(Paint paint) {
        return textHeight(paint);
    }
}
