package unnamed;

import android.util.Log;

/** Keeps a failing posted task from ending the thread that runs it. */
public final class RunnableWrapper {
    public static Runnable wrap(final Runnable r) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    Log.w("RunnableWrapper", e);
                }
            }
        };
    }
}
