package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog of the spreadsheet screen that follows the screen's orientation changes. */
public class BaseActivityDialog extends Dialog {
    public BaseActivityDialog(Context context, int theme) {
        super(context, theme);
    }

    public void willOrientationChanged(int orientation) {
    }

    /** Brings the keyboard up for the view after the delay, once the dialog has laid it out. */
    public void showSoftInputDelayed(final View view, int delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtil.showKeyboard(view);
            }
        }, delayMillis);
    }
}
