package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs the spreadsheet's work on the main thread, or on the background worker. */
public final class UiThread {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static void execute(Runnable r) {
        BackgroundExecutor.execute(r);
    }
}
