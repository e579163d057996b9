/*
 * Undoes the key preview setup when its popup closes. It clears the keyboard view's popup touch
 * listener, removes the touch interceptor that was added with it, and switches back to the main
 * keyboard.
 */
package unnamed;

import android.widget.PopupWindow;

final class CellEditor$20$4 implements PopupWindow.OnDismissListener {
    final CellEditor$20 keyboardListener;
    final TouchInterceptor interceptor;

    CellEditor$20$4(CellEditor$20 keyboardListener, TouchInterceptor interceptor) {
        this.keyboardListener = keyboardListener;
        this.interceptor = interceptor;
    }

    @Override
    public final void onDismiss() {
        this.keyboardListener.editor.keyboardView.setPopupTouchListener(null);
        this.keyboardListener.editor.touchDispatcher.removeInterceptor(this.interceptor);
        // The pointer-up touch listener also resets the keyboard, so either path ends on the main
        // keyboard.
        this.keyboardListener.editor.keyboardView.setKeyboard(this.keyboardListener.editor.keyboardView.getMainKeyboard());
    }
}
