package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Measures and draws a chart text in a box, wrapped and turned by its rotation.
 */
public final class TextRenderer {
    public static final LabelText sharedLabel = new LabelText();
    private static final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    private TextRenderer() {
    }

    public static final class LabelText {
        public String text;
        public float textScale = 1f;
        /** Moves the text away from the axis, in px. */
        public float offset;
        float size;
        int color = 0xFF404040;
        boolean bold;
        float rotation;
        float margin;
        int gravity;
        Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;

        /** For a title: its text, size in px, alignment, rotation in degrees and margin in px. */
        public void set(String text, float size, Layout.Alignment align, float rotation, float margin) {
            this.text = text;
            this.size = size;
            this.align = align;
            this.rotation = rotation;
            this.margin = margin;
            textScale = 1f;
            offset = 0;
            bold = true;
        }

        /** For tick labels in the font of labels. */
        public void setup(String text, int rotation, Layout.Alignment align, int gravity, AxisLabels labels) {
            TextStyle font = labels.getValueFont();
            this.text = text;
            this.size = font.size;
            this.color = font.color;
            this.rotation = rotation;
            this.align = align;
            this.gravity = gravity;
            textScale = 1f;
            offset = DisplayMetricsUtil.dpToPx(2);
            margin = 0;
            bold = font.bold;
        }
    }

    private static StaticLayout layout(LabelText label, int width) {
        textPaint.setTextSize(label.size * label.textScale);
        textPaint.setColor(label.color);
        textPaint.setFakeBoldText(label.bold);
        String text = label.text == null ? "" : label.text;
        return StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, Math.max(1, width))
                .setAlignment(label.align).build();
    }

    private static boolean turned(LabelText label) {
        return Math.abs(label.rotation) == 90;
    }

    /** The size of the text wrapped in maxW x maxH (for a turned text the box is turned too). */
    public static TextBounds measure(int maxW, int maxH, LabelText label) {
        boolean turned = turned(label);
        int wrap = (int) (turned ? maxH : maxW) - (int) (2 * label.margin);
        StaticLayout l = layout(label, wrap);
        float w = 0;
        for (int i = 0; i < l.getLineCount(); i++) w = Math.max(w, l.getLineWidth(i));
        w = (float) Math.ceil(w + 2 * label.margin);
        float h = Math.min(l.getHeight() + 2 * label.margin, turned ? maxW : maxH);
        return turned ? new TextBounds(h, w) : new TextBounds(w, h);
    }

    /**
     * Draws the text centred in rect. clip keeps it inside rect; shift moves it by the label
     * offset away from the top of rect.
     */
    public static void draw(Canvas canvas, Rect rect, LabelText label, boolean clip, boolean shift) {
        boolean turned = turned(label);
        int width = turned ? rect.height() : rect.width();
        StaticLayout l = layout(label, width);
        canvas.save();
        if (clip) canvas.clipRect(rect);
        canvas.translate(rect.exactCenterX(), rect.exactCenterY() + (shift ? label.offset : 0));
        canvas.rotate(label.rotation);
        canvas.translate(-width / 2f, -l.getHeight() / 2f);
        l.draw(canvas);
        canvas.restore();
    }
}
