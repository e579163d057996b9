/*
 * Handles the delete item of a sheet tab's menu. It asks for confirmation in a dialog and deletes
 * the active sheet only when the user confirms.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class DeleteSheetClickListener implements View.OnClickListener {
    final SheetTabController controller;
    final TabButton tabButton;

    DeleteSheetClickListener(SheetTabController controller, TabButton tabButton) {
        this.controller = controller;
        this.tabButton = tabButton;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("et_delSheet");
        TabButton.hideMenus();
        AlertDialogBuilder dialog = DialogFactory.createConfirmDialog(this.controller.tabsHost.getContext(), this.controller.tabsHost.getContext().getString(R.string.et_delete_sheet_confirm), new DialogFactory.ConfirmCallback() {
            @Override
            public final void onResult(boolean confirmed) {
                // A false result leaves the workbook unchanged.
                if (confirmed) {
                    // The menu is only offered on the active tab, so deleting the active sheet
                    // removes the sheet whose tab was tapped.
                    DeleteSheetClickListener.this.controller.sheetModel.deleteActiveSheet();
                }
            }
        });
        dialog.getPositiveButton().setText(R.string.public_delete);
        dialog.show();
    }
}
