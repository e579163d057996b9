/*
 * Handles the rename item of a sheet tab's menu: it logs the action, closes the menus and hands
 * the tab to the controller's shared rename flow, which a double tap on the active tab also
 * starts.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class RenameSheetClickListener implements View.OnClickListener {
    final SheetTabController controller;
    final TabButton tabButton;

    RenameSheetClickListener(SheetTabController controller, TabButton tabButton) {
        this.controller = controller;
        this.tabButton = tabButton;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("et_renameSheet");
        TabButton.hideMenus();
        SheetTabController.startRename(this.controller, this.tabButton);
    }
}
