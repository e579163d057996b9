package unnamed;

import android.widget.PopupWindow;

final class CellEditor$20$4 implements PopupWindow.OnDismissListener {
    final CellEditor$20 keyboardListener;
    final TouchInterceptor val$interceptor;

    CellEditor$20$4(CellEditor$20 keyboardListener, TouchInterceptor touchInterceptor) {
        this.keyboardListener = keyboardListener;
        this.val$interceptor = touchInterceptor;
    }

    @Override
    public final void onDismiss() {
        this.keyboardListener.editor.keyboardView.setPopupTouchListner(null);
        this.keyboardListener.editor.touchDispatcher.removeInterceptor(this.val$interceptor);
        this.keyboardListener.editor.keyboardView.setKeyboard(this.keyboardListener.editor.keyboardView.getMainKeyboard());
    }
}
