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
}
