package unnamed;

import android.os.SystemClock;

/** When the user last touched or typed in the spreadsheet. */
public final class IdleTimer {
    static long lastActive = SystemClock.uptimeMillis();

    public static void restart() {
        lastActive = SystemClock.uptimeMillis();
    }
}
