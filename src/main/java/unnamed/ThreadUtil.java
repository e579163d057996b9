package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/** Runs work after a delay on one background thread. */
public final class ThreadUtil {
	static final Handler handler;

	static {
		HandlerThread thread = new HandlerThread("ThreadUtil");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}
}
