/*
 * Keeps an ordered list of interceptors and offers each touch or key event to them in the order
 * they were added, stopping at the first that consumes it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/** Offers each touch and key event of the spreadsheet screen to its interceptors before the views. */
public final class TouchDispatcher {
    private final List<TouchInterceptor> interceptors = new ArrayList<>();

    public void addInterceptor(TouchInterceptor interceptor) {
        // Adding the same interceptor twice is ignored, so it never sees one event twice.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public void removeInterceptor(TouchInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Iterates a copy, so an interceptor may add or remove itself while handling the event.
        for (TouchInterceptor interceptor : new ArrayList<>(interceptors)) {
            if (interceptor.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        for (TouchInterceptor interceptor : new ArrayList<>(interceptors)) {
            if (interceptor.onKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }
}
