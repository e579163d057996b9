/*
 * Handles a plain click on a tab; this listener is attached only in focus mode. A hidden sheet
 * shows a toast, another sheet becomes active, and a click on the already active tab moves focus
 * to the grid view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

final class SheetTabClickListener implements View.OnClickListener {
    final SheetTabController controller;
    final int index;

    SheetTabClickListener(SheetTabController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero hidden state counts as hidden, and the sheet is not activated.
        if (this.controller.sheetModel.getSheet(this.index).getHiddenState() != 0) {
            ToastHelper.show(R.string.et_sheet_hidden, 1);
        } else if (this.index != this.controller.sheetModel.getActiveSheet().getIndex()) {
            this.controller.sheetModel.setActiveSheet(this.index);
        } else {
            ((Activity) this.controller.tabsHost.getContext()).findViewById(R.id.et_grid_view).requestFocus();
        }
    }
}
