package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A dialog that tells its listener when it closes, whichever way it is closed. */
public class ClosableDialog extends AlertDialog {
    public interface OnCloseListener {
        void onClose();
    }

    public ClosableDialog(Context context) {
        super(context);
    }

    public void show(final OnCloseListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClose();
            }
        });
        show();
    }
}
