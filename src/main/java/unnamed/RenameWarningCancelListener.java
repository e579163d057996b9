/*
 * Closes the invalid-name warning by returning input focus to the tab's name editor, so the user
 * can correct the name.
 */
package unnamed;

import android.content.DialogInterface;

final class RenameWarningCancelListener implements DialogInterface.OnClickListener {
    final TabTapListener tapListener;

    RenameWarningCancelListener(TabTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.tapListener.tabButton.setEditTextFource();
    }
}
