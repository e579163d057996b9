package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Reads the file an incoming intent asks to open and keeps the launch's state. */
public final class LaunchHelper {
    public static final class LaunchInfo {
        public String pendingPath;
        boolean roamingHandled;

        public boolean isRoamingHandled() {
            return roamingHandled;
        }
    }

    public LaunchInfo launchInfo = new LaunchInfo();

    /** The local path of a file: uri or a FILEPATH extra, or null when the intent names no file. */
    public static String getPath(Intent intent) {
        Uri data = intent.getData();
        if (data != null && (data.getScheme() == null || "file".equals(data.getScheme()))) {
            return data.getPath();
        }
        return intent.getStringExtra("FILEPATH");
    }

    public void parseIntent(Intent intent) {
        launchInfo.pendingPath = getPath(intent);
    }

    /** Carries the launch's file on to the document screen's intent. */
    public void prepareIntent(Intent intent) {
        if (launchInfo.pendingPath != null && !intent.hasExtra("FILEPATH")) {
            intent.putExtra("FILEPATH", launchInfo.pendingPath);
        }
        RecentFiles.opened(intent.getStringExtra("FILEPATH"));
    }

    public static void onCancel(Activity activity, LaunchInfo info) {
        info.pendingPath = null;
        LastPathRecorder.record(null);
    }
}
