/*
 * Tracks the start and end of an in-place tab rename. During editing it installs the rename touch
 * interceptor and locks tab-bar scrolling. When editing ends it undoes both and posts a rename-end
 * event, so every start needs a matching end to remove the interceptor again.
 */
package unnamed;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class RenameStateListener implements TabButton.EditActionListener {
    final SheetTabController controller;
    final TouchInterceptor interceptor;

    RenameStateListener(SheetTabController controller, TouchInterceptor touchInterceptor) {
        this.controller = controller;
        this.interceptor = touchInterceptor;
    }

    @Override
    public final void onEditStart() {
        this.controller.touchDispatcher.addInterceptor(this.interceptor);
        this.controller.tabsHost.tabBar.scroller.setLocked(true);
    }

    @Override
    public final void onEditEnd() {
        this.controller.touchDispatcher.removeInterceptor(this.interceptor);
        this.controller.tabsHost.tabBar.scroller.setLocked(false);
        EventCenter.getInstance().post(EventCenter.EventType.Sheet_rename_end);
    }
}
