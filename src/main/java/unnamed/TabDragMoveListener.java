/*
 * Handles drag actions on the tab container, reaching the controller only through tapListener:
 * action 1 adds inputListener to touchDispatcher, action 2 sets the tab bar's scroll step and
 * starts or stops auto-scroll, and actions 3 and 4 undo action 1.
 */
package unnamed;

import android.view.View;

/**
 * Container drag listener installed on long press. It holds inputListener for the length of the
 * drag and sets auto-scroll speed from the drag location.
 */
final class TabDragMoveListener implements DragListener {
    final TabTapListener tapListener;

    TabDragMoveListener(TabTapListener tapListener) {
        this.tapListener = tapListener;
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        // Starts true so each band branch only sets a step; only the final else clears it, and the
        // flag then chooses start or stop.
        boolean nearEdge = true;
        switch (dragEvent.action) {
            case 1:
                this.tapListener.controller.touchDispatcher.addInterceptor(this.tapListener.controller.inputListener);
                break;
            case 2:
                // Right-edge bands are measured from this width. With a width of 1000, location
                // 960 gives step 25, 870 gives 5, and 120 gives -5.
                int measuredWidth = this.tapListener.controller.tabsHost.getWidth();
                // Scroll faster the closer the drag gets to either edge.
                if (((int) dragEvent.location) < 50) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(-25);
                } else if (((int) dragEvent.location) < 100) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(-15);
                } else if (((int) dragEvent.location) < 150) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(-5);
                } else if (((int) dragEvent.location) > measuredWidth - 50) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(25);
                } else if (((int) dragEvent.location) > measuredWidth - 100) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(15);
                } else if (((int) dragEvent.location) > measuredWidth - 150) {
                    this.tapListener.controller.tabsHost.tabBar.setScrollStep(5);
                } else {
                    nearEdge = false;
                }
                if (nearEdge) {
                    this.tapListener.controller.tabsHost.tabBar.startAutoScroll();
                } else {
                    this.tapListener.controller.tabsHost.tabBar.stopAutoScroll();
                }
                break;
            case 3:
            case 4:
                // Drops any pending reorder pass along with the interceptor when the drag ends.
                this.tapListener.controller.tabsHost.removeCallbacks(this.tapListener.controller.autoScroller);
                // Paired with the addInterceptor call in action 1, so the cancel-on-key or
                // multi-touch behaviour lasts only while the drag is active.
                this.tapListener.controller.touchDispatcher.removeInterceptor(this.tapListener.controller.inputListener);
                break;
            default:
                break;
        }
        return false;
    }
}
