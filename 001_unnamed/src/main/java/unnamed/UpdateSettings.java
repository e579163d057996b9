package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The program's settings, kept in its shared preferences. */
public final class UpdateSettings {
    public static final class StartPage {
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
}
