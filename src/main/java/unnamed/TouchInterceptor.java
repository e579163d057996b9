package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** Sees the screen's touch and key events first; true consumes the event. */
public interface TouchInterceptor {
    boolean onTouchEvent(MotionEvent event);

    boolean onKeyEvent(KeyEvent event);
}
