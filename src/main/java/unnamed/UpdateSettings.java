/*
 * Reads and writes the program's small persisted values under their own keys in a private
 * preferences file named "settings": the last check and update check times, and the history-tip
 * and pending-guide flags. Every setter uses apply, so the write reaches the file asynchronously.
 * startPage and infoState are plain in-memory objects that nothing here writes to the preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The program's settings, kept in its shared preferences. */
public final class UpdateSettings {
    public static final class StartPage {
        /**
         * Held in memory only, so it resets to true each time an UpdateSettings is built.
         */
        public boolean showImage = true;
    }

    public final StartPage startPage = new StartPage();
    private final SharedPreferences prefs;

    public UpdateSettings(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public long getLastCheckTime() {
        return prefs.getLong("last_check_time", 0);
    }

    public void setLastCheckTime(long time) {
        prefs.edit().putLong("last_check_time", time).apply();
    }

    public void setShowHistoryTip(boolean show) {
        prefs.edit().putBoolean("show_history_tip", show).apply();
    }

    /** The first run lasts until the history tip has been shown. */
    public boolean isFirstRun() {
        // The flag defaults to true, so a fresh install counts as a first run until
        // setShowHistoryTip(false) is stored.
        return prefs.getBoolean("show_history_tip", true);
    }

    public boolean hasPendingGuide() {
        return prefs.getBoolean("guide_pending", false);
    }

    void setPendingGuide(boolean pending) {
        prefs.edit().putBoolean("guide_pending", pending).apply();
    }

    public static final class InfoState {
        public long lastFetchTime;
    }

    public final InfoState infoState = new InfoState();

    public long getUpdateCheckTime() {
        return prefs.getLong("update_check_time", 0);
    }

    public void setUpdateCheckTime(long time) {
        prefs.edit().putLong("update_check_time", time).apply();
    }
}
