package unnamed;

import android.util.Log;

/** Debug lines of the editor. */
public final class DebugLog {
    private DebugLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
