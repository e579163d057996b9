/*
 * Touch listener for the key preview popup. On ACTION_UP (1) it dismisses the popup, feeds the
 * key's second code to the editor and switches the keyboard back to its main layout; other actions
 * are consumed without effect.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class CellEditor$20$1 implements View.OnTouchListener {
    final CellEditor$20 keyboardListener;
    final KeyboardLayout.KeyData key;

    CellEditor$20$1(CellEditor$20 keyboardListener, KeyboardLayout.KeyData key) {
        this.keyboardListener = keyboardListener;
        this.key = key;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 1:
                PopupManager.getInstance().dismiss();
                // Code 10 goes out as the editor's stored enter key event; other two-code keys
                // call handleKey with detectKeycode false, so codes[1] is used unchanged.
                if (this.key.codes[1] == 10) {
                    this.keyboardListener.editor.editText.dispatchKeyEvent(this.keyboardListener.editor.enterKeyEvent);
                } else if (this.key.codes != null && this.key.codes.length == 2) {
                    this.keyboardListener.handleKey(this.key.codes[1], this.key.codes, false);
                }
                this.keyboardListener.editor.keyboardView.setKeyboard(this.keyboardListener.editor.keyboardView.getMainKeyboard());
                break;
        }
        return true;
    }
}
