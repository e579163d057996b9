/*
 * Shows a toast from any thread, made with the application instance as context.
 */
package unnamed;

import android.widget.Toast;

import cn.norvavio.moffice.OfficeApp;

public final class ToastHelper {
    public static void show(final CharSequence text, final int duration) {
        // False means shown at once on the main thread, and queued to it from any other thread.
        UiExecutor.run(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OfficeApp.getInstance(), text, duration).show();
            }
        }, false);
    }

    public static void show(int resId, int duration) {
        show(OfficeApp.getInstance().getText(resId), duration);
    }

    public static void showRes(int resId, int duration) {
        show(resId, duration);
    }
}
