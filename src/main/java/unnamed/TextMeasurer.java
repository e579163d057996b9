package unnamed;

import android.graphics.Paint;

/** Measures characters of text at a size (EMU); taken from MeasurerPool and given back with recycle. */
public final class TextMeasurer {
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean destroyed;

    TextMeasurer() {
    }

    /** The width of each character of the text at the size (hundredths of a point), in EMU. */
    public float[] measure(String text, int size) {
        paint.setTextSize((size > 0 ? size : 1800) / 100f * 12700);
        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        return widths;
    }

    /** Gives the measurer back to the pool. */
    public void recycle() {
        if (!destroyed) {
            MeasurerPool.release(this);
        }
    }

    /** Drops the measurer for good; it is not handed out again. */
    public void destroy() {
        destroyed = true;
        MeasurerPool.remove(this);
    }
}
