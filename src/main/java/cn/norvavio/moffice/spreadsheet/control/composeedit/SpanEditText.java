/*
 * Adds two hooks to the text field. One is a key listener that runs before the input method and
 * may consume the key. The other is a runnable posted after each caret or selection move.
 */
package cn.norvavio.moffice.spreadsheet.control.composeedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** The cell editor's text field: it lets a listener see keys before the input method and caret moves. */
public class SpanEditText extends EditText {
    public interface OnKeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener keyPreImeListener;
    private Runnable selectionListener;

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    public void setOnSelectionChangedListener(Runnable listener) {
        selectionListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener goes first, and the normal pre-IME handling runs only when the listener is
        // absent or returns false.
        return keyPreImeListener != null && keyPreImeListener.onKeyPreIme(keyCode, event) || super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            // The runnable is posted to run later on the UI thread, not inside the selection
            // change, and several quick moves queue several runs.
            post(selectionListener);
        }
    }
}
