/*
 * Closes the name-conflict warning. It posts a rename-warning-confirm event, then returns input
 * focus to the tab's name editor so the rename can continue.
 */
package unnamed;

import android.content.DialogInterface;

final class RenameWarningConfirmListener implements DialogInterface.OnClickListener {
    final TabTapListener tapListener;

    RenameWarningConfirmListener(TabTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EventCenter.getInstance().post(EventCenter.EventType.Sheet_rename_warnning_confirm);
        this.tapListener.tabButton.setEditTextFource();
    }
}
