/*
 * Shows one of three messages in an error-styled dialog with a single OK button. Each public
 * method picks the message and then calls show. The callback given to the constructor runs when
 * that dialog closes.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import cn.norvavio.R;

/** The start-up tip about the edition or its activation; onDone runs when it closes. */
public final class StartupTips {
    final Activity activity;
    final Runnable onDone;

    public StartupTips(Activity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    private void show(int message) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(activity, AlertDialogBuilder.PickerStyle.error);
        dialog.setMessage(activity.getString(message));
        // The OK button gets a null listener, so pressing it only closes the dialog; the follow-up
        // work is left to the dismiss listener.
        dialog.setButton(AlertDialogBuilder.BUTTON_POSITIVE, activity.getText(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        // Dismissal covers OK, back and an outside tap, so onDone runs however the dialog closes;
        // it must not be null.
        dialog.setOnDismissListener(d -> onDone.run());
        dialog.show();
    }

    public void showEditionTip() {
        show(R.string.documentmanager_tip_edition);
    }

    public void showActivatedTip() {
        show(R.string.documentmanager_tip_activated);
    }

    public void showActivateTip() {
        show(R.string.documentmanager_tip_activate);
    }
}
