/*
 * Wraps the platform number picker so its listener gets a bare change signal with no old or new
 * value; the caller reads the value from the picker itself.
 */
package cn.norvavio.moffice.spreadsheet.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** A number picker whose listener is told that the value changed. */
public class MyNumberPicker extends NumberPicker {
    public interface OnValueChangeListener {
        void onValueChange();
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the platform listener instead of wrapping null, so the inner
        // callback can rely on listener being set.
        setOnValueChangedListener(listener == null ? null : new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange();
            }
        });
    }
}
