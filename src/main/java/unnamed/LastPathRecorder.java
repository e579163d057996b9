package unnamed;

import android.content.Context;

import cn.norvavio.moffice.OfficeApp;

public final class LastPathRecorder {
    /** Remembers the path the launcher resolved to reopen (null clears it). */
    public static void record(String path) {
        OfficeApp.getInstance().getSharedPreferences("launch", Context.MODE_PRIVATE).edit()
                .putString("last_path", path).apply();
    }
}
