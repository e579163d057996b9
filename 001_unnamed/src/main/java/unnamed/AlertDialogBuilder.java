package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** The program's alert dialog, built by chained calls. */
public class AlertDialogBuilder extends AlertDialog {
    public enum PickerStyle {
        error
    }

    public AlertDialogBuilder(Context context, PickerStyle style) {
        super(context);
    }

    public AlertDialogBuilder setTitleById(int resId) {
        setTitle(resId);
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    public AlertDialogBuilder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEUTRAL, getContext().getText(resId), listener);
        return this;
    }

    /** A full-screen dialog in the given theme. */
    public static class PlainDialog extends android.app.Dialog {
        public PlainDialog(Context context, int themeResId, boolean cancelable) {
            super(context, themeResId);
            setCancelable(cancelable);
        }
    }
}
