package unnamed;

import android.util.Log;

/** Debug logging of the presentation's input. */
public final class DebugLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
