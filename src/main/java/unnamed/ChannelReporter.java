package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class ChannelReporter {
    /** Records the install channel once, the first time a document is opened. */
    public static void report(Context context, String channel) {
        SharedPreferences prefs = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        if (!prefs.contains("channel")) {
            prefs.edit().putString("channel", channel).apply();
        }
    }
}
