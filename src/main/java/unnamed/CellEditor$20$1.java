package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class CellEditor$20$1 implements View.OnTouchListener {
    final CellEditor$20 keyboardListener;
    final KeyboardLayout.KeyData val$key;

    CellEditor$20$1(CellEditor$20 keyboardListener, KeyboardLayout.KeyData keyData) {
        this.keyboardListener = keyboardListener;
        this.val$key = keyData;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only the pointer-up action (1) acts; all touches are consumed.
        switch (event.getAction()) {
            case 1:
                // Closes the preview before the key runs, then always goes back to the main
                // keyboard.
                PopupManager.getInstance().dismiss();
                if (this.val$key.codes[1] == 10) {
                    this.keyboardListener.editor.editText.dispatchKeyEvent(this.keyboardListener.editor.enterKeyEvent);
                } else if (this.val$key.codes != null && this.val$key.codes.length == 2) {
                    // Passes false, so codes[1] is used as is and is never swapped for codes[0].
                    this.keyboardListener.handleKey(this.val$key.codes[1], this.val$key.codes, false);
                }
                this.keyboardListener.editor.keyboardView.setKeyboard(this.keyboardListener.editor.keyboardView.getMainKeyboard());
                break;
        }
        return true;
    }
}
