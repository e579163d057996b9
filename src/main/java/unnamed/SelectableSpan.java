package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.EditText;

/** A cell reference in a formula, shaded in its colour; a selected one is shaded darker as a whole. */
public class SelectableSpan extends CharacterStyle {
    public static SelectableSpan selectedSpan;
    final int color;
    private boolean selected;

    SelectableSpan(int color) {
        this.color = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected, EditText editText) {
        this.selected = selected;
        editText.invalidate();
    }

    /** Also makes it the selected span of the editor, or none. */
    public void setSelected(boolean selected, EditText editText, boolean current) {
        setSelected(selected, editText);
        if (current) {
            selectedSpan = selected ? this : null;
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.bgColor = selected ? color : color & 0x55ffffff;
    }
}
