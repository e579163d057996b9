package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.R;

public final class DialogFactory {
    public static void showErrorDialog(Context context, DialogInterface.OnClickListener onClose) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.error)
                .setTitleById(R.string.public_error)
                .setNeutralButton(R.string.public_close, onClose);
        dialog.setCancelable(false);
        dialog.show();
    }

    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }

    /** A question with OK and Cancel; the callback hears which was chosen. */
    public static AlertDialogBuilder createConfirmDialog(Context context, String message, final ConfirmCallback callback) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.DEFAULT);
        dialog.setMessage(message);
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, context.getText(cn.norvavio.moffice.R.string.public_ok), (d, which) -> callback.onResult(true));
        dialog.setButton(AlertDialogBuilder.BUTTON_NEGATIVE, context.getText(cn.norvavio.moffice.R.string.public_cancel), (d, which) -> callback.onResult(false));
        return dialog;
    }
}
