/*
 * Watches touches while a tab is being renamed. A press outside the tab's edit area commits the
 * new name and is consumed, and a press inside passes through. When the tab reports a screen
 * location of (0, 0), the rename is cancelled instead. Key events are never handled here.
 */
package unnamed;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class RenameTouchInterceptor implements TouchInterceptor {
    final SheetTabController controller;
    final TabButton button;

    RenameTouchInterceptor(SheetTabController controller, TabButton tabButton) {
        this.controller = controller;
        this.button = tabButton;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Only presses are checked; moves and releases pass through unhandled.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int[] location = new int[2];
        this.button.getLocationOnScreen(location);
        // At screen location (0, 0) the rename is cancelled rather than committed, and the touch
        // is not consumed.
        if (location[0] == 0 && location[1] == 0) {
            this.button.cancelRename();
            return false;
        }
        // A touch outside the edit field finishes renaming.
        Rect rect = new Rect(location[0] + this.button.getEditView().getPaddingLeft(), location[1] + this.button.getEditView().getPaddingTop(), (location[0] + this.button.getWidth()) - this.button.getEditView().getPaddingRight(), (location[1] + this.button.getHeight()) - this.button.getEditView().getPaddingBottom());
        // The rect is the tab's screen bounds shrunk by the edit view's padding. For example, a
        // tab at (100, 900) that is 120 by 48 with 8 px padding gives (108, 908) to (212, 940).
        if (rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        }
        // Returning true reports the press as handled by this interceptor.
        this.button.commitRename();
        return true;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }
}
