package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;

/** Measures the width of each character of a text; taken from MeasurerPool and handed back after use. */
public final class TextMeasurer {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /** The advance of each character of the text at the given size. */
    public float[] getWidths(String text, float textSize) {
        paint.setTextSize(textSize);
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        return widths;
    }

    /** Puts the paint back to its first settings, for the next user. */
    public void recycle() {
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    /** Hands the measurer back to the pool. */
    public void destroy() {
        MeasurerPool.release(this);
    }
}
