/*
 * Handles the insert item of a sheet tab's menu. On a later UI-thread pass it logs the action,
 * hides the menus, inserts a new sheet right after the tapped tab and makes that sheet active.
 */
package unnamed;

import android.view.View;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class InsertSheetClickListener implements View.OnClickListener {
    final SheetTabController controller;
    final TabButton tabButton;
    final int index;

    InsertSheetClickListener(SheetTabController controller, TabButton tabButton, int index) {
        this.controller = controller;
        this.tabButton = tabButton;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        UiThread.post(new Runnable() {
            @Override
            public final void run() {
                Analytics.logEvent("et_insertSheet");
                TabButton.hideMenus();
                // Using index + 1 places the new sheet directly to the right of the tapped tab;
                // for the tab at 2, the new sheet becomes sheet 3 and is then activated.
                InsertSheetClickListener.this.controller.sheetModel.insertSheet(InsertSheetClickListener.this.index + 1);
                InsertSheetClickListener.this.controller.sheetModel.setActiveSheet(InsertSheetClickListener.this.index + 1);
            }
        });
    }
}
