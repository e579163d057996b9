/*
 * Handles the copy item of a sheet tab's menu. It logs the action, hides the tab menus and copies
 * the active sheet on the UI thread. It then slides every tab after the tapped one in from the
 * left by the tapped tab's width, so the tabs appear to make room for the copy.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.norvavio.moffice.spreadsheet.control.tabhost.TabButton;

final class CopySheetClickListener implements View.OnClickListener {
    final SheetTabController controller;
    final TabButton tabButton;
    /**
     * Position of the tapped tab in the tab container; only tabs after this position are animated.
     */
    final int index;

    CopySheetClickListener(SheetTabController controller, TabButton tabButton, int index) {
        this.controller = controller;
        this.tabButton = tabButton;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        Analytics.logEvent("et_copySheet");
        TabButton.hideMenus();
        // The width is read now, before the copy runs, so the slide offset matches the tab that
        // was tapped. For a tab 120 px wide, each later tab starts 120 px to the left and slides
        // back over 300 ms.
        final int tabWidth = this.controller.tabsHost.tabBar.tabContainer.getChildAt(this.index).getWidth();
        UiThread.post(RunnableWrapper.wrap(new Runnable() {
            @Override
            public final void run() {
                // Copies the active sheet. The menu is only shown on the active tab, so this is
                // the sheet whose tab was tapped.
                CopySheetClickListener.this.controller.sheetModel.getSheetOperator().copySheet(CopySheetClickListener.this.controller.sheetModel.getActiveSheet());
                // The second post moves the animation to a later UI-thread pass, after the copy
                // call has returned.
                UiThread.post(new Runnable() {
                    @Override
                    public final void run() {
                        for (int i = CopySheetClickListener.this.index + 1; i < CopySheetClickListener.this.controller.tabsHost.tabBar.tabContainer.getChildCount(); i++) {
                            View childAt = CopySheetClickListener.this.controller.tabsHost.tabBar.tabContainer.getChildAt(i);
                            Animation translateAnimation = new TranslateAnimation((float) (-tabWidth), 0.0f, 0.0f, 0.0f);
                            translateAnimation.setDuration(300);
                            childAt.startAnimation(translateAnimation);
                        }
                    }
                });
            }
        }));
    }
}
