/*
 * Touch interceptor installed while a key preview shows. Single-pointer events pass through, and
 * multi-pointer events are rebuilt as one-pointer events at the raw screen position and sent to
 * the keyboard view. Key events are never intercepted.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

final class CellEditor$20$2 implements TouchInterceptor {
    final CellEditor$20 keyboardListener;

    CellEditor$20$2(CellEditor$20 keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() <= 1) {
            return false;
        }
        // Masking with 255 keeps the action and drops the pointer-index bits.
        this.keyboardListener.editor.keyboardView.onTouchEvent(MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction() & 255, event.getRawX(), event.getRawY(), event.getMetaState()));
        return true;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
