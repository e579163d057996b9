package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class UiExecutor {
    static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs r on the main thread: at once when called there, unless post asks for it to be queued.
     */
    public static void run(Runnable r, boolean post) {
        if (!post && Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
