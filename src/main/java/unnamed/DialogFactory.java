/*
 * Builds the program's alert dialogs on AlertDialogBuilder: an error notice, an OK/Cancel
 * question, two choices for a modified document, a tip question and the install's statistics.
 * showErrorDialog, showTipDialog and showStatistics show their dialog at once.
 * createConfirmDialog, showConfirm and createSaveDialog return it without showing it, so the
 * caller must call show. Every button listener is passed through exactly as given.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import cn.norvavio.R;

public final class DialogFactory {
    /**
     * Shows at once in the error style, with a single Close button and nothing returned to the
     * caller.
     */
    public static void showErrorDialog(Context context, DialogInterface.OnClickListener onClose) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.error)
                .setTitleById(R.string.public_error)
                .setNeutralButton(R.string.public_close, onClose);
        // Because the dialog cannot be cancelled, the Close button is the only way to leave it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The positive button reports true and the negative button reports false.
     */
    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }

    /** A question with OK and Cancel; the callback hears which was chosen. */
    public static AlertDialogBuilder createConfirmDialog(Context context, String message, final ConfirmCallback callback) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.DEFAULT);
        dialog.setMessage(message);
        // Each lambda calls the captured callback, so a null callback fails only when a button is
        // pressed.
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, context.getText(cn.norvavio.moffice.R.string.public_ok), (d, which) -> callback.onResult(true));
        dialog.setButton(AlertDialogBuilder.BUTTON_NEGATIVE, context.getText(cn.norvavio.moffice.R.string.public_cancel), (d, which) -> callback.onResult(false));
        return dialog;
    }

    /** Asks about a modified document: the first button opens it, the second deletes it anyway. */
    public static AlertDialogBuilder showConfirm(Context context, DialogInterface.OnClickListener open,
                                                 DialogInterface.OnClickListener delete) {
        // Returned without being shown. The positive button gets the open listener and the
        // negative button gets the delete listener.
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.error)
                .setTitleById(R.string.documentmanager_modified_title);
        dialog.setMessage(context.getString(R.string.documentmanager_modified_delete));
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, context.getText(R.string.documentmanager_open), open);
        dialog.setButton(AlertDialogBuilder.BUTTON_NEGATIVE, context.getText(R.string.documentmanager_delete), delete);
        return dialog;
    }

    /** The document has unsaved changes: the first button goes to it to save, the second goes on with the file. */
    public static AlertDialogBuilder createSaveDialog(Context context, DialogInterface.OnClickListener save,
                                                      DialogInterface.OnClickListener goOn) {
        // Returned without being shown. The positive button sends the user to save first, and the
        // negative button goes on.
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.error)
                .setTitleById(R.string.documentmanager_modified_title);
        dialog.setMessage(context.getString(R.string.documentmanager_modified_save));
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, context.getText(R.string.documentmanager_save_first), save);
        dialog.setButton(AlertDialogBuilder.BUTTON_NEGATIVE, context.getText(R.string.documentmanager_continue), goOn);
        return dialog;
    }

    /** The named tip's question (e.g. "FlowTip"): accept or decline. */
    public static void showTipDialog(Context context, String tip, DialogInterface.OnClickListener accept,
                                     DialogInterface.OnClickListener decline) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context, AlertDialogBuilder.PickerStyle.error);
        dialog.setMessage(context.getString(R.string.documentmanager_flow_tip));
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, context.getText(android.R.string.ok), accept);
        dialog.setButton(AlertDialogBuilder.BUTTON_NEGATIVE, context.getText(android.R.string.cancel), decline);
        // Shown at once. accept or decline runs only when its button is pressed.
        dialog.show();
    }

    /** The activation (true) or usage (false) statistics of this install. */
    public static void showStatistics(android.app.Activity activity, boolean activation) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity, AlertDialogBuilder.PickerStyle.info)
                .setTitleById(activation ? R.string.documentmanager_activation_statistics : R.string.documentmanager_usage_statistics);
        // For activation, the message depends on whether the license is activated. For usage, the
        // string is formatted with two counts in order: the recent files listed, then the tab
        // records held by the app.
        dialog.setMessage(activation
                ? activity.getString(AppState.getLicense().isActivated() ? R.string.documentmanager_tip_activated : R.string.documentmanager_tip_activate)
                : activity.getString(R.string.documentmanager_usage_text, RecentFiles.list().size(),
                        cn.norvavio.moffice.OfficeApp.getInstance().getTabRecords().size()));
        // No listener is attached, so Close runs nothing of its own.
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, activity.getText(R.string.public_close),
                (DialogInterface.OnClickListener) null);
        dialog.show();
    }
}
