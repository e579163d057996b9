/*
 * Shows a message dialog for a failed open or an empty presentation, where OK or cancel finishes
 * the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import cn.norvavio.R;

/** The presentation's error dialogs; closing one closes the presentation. */
public final class ErrorDialogs {
    public static void showOpenFailed(Activity activity) {
        show(activity, R.string.ppt_open_failed);
    }

    public static void showEmpty(Activity activity) {
        show(activity, R.string.ppt_empty);
    }

    private static void show(Activity activity, int message) {
        // A finishing activity gets no dialog, since it is going away anyway.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> activity.finish())
                .setOnCancelListener(d -> activity.finish())
                .show();
    }
}
