/*
 * Reacts to drag events for a single tab view while sheet tabs are reordered. The drag's Bundle
 * extras carry shared state: "orig_index" where the drag began, "index" where the dragged tab now
 * sits, and "drag_dropped" once the drop is handled. Move events reorder tabs in the container at
 * once and reschedule the controller's delayed auto-scroller. The drop shows the tab again,
 * restores the bar and, if the position changed, moves the sheet in the workbook.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

final class TabDragListener implements DragListener {
    final SheetTabController controller;

    TabDragListener(SheetTabController controller) {
        this.controller = controller;
    }

    /**
     * Debounces the auto-scroller: each call removes the pending run and posts a new one 300 ms
     * later with the latest event, so it runs only after 300 ms without such calls.
     */
    private void scheduleScroll(DragEvent dragEvent) {
        this.controller.tabsHost.removeCallbacks(this.controller.autoScroller);
        this.controller.autoScroller.dragEvent = dragEvent;
        this.controller.tabsHost.postDelayed(this.controller.autoScroller, 300);
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        int i;
        switch (dragEvent.action) {
            // Action 1 blocks further drags. Only the view at orig_index, the dragged tab, is
            // hidden; drag_dropped is reset to false and the add button is hidden for the drag.
            case 1:
                EventCenter.getInstance().post(EventCenter.EventType.Allow_drag, Boolean.valueOf(false));
                if (((ViewGroup) view.getParent()).indexOfChild(view) == dragEvent.extras.getInt("orig_index")) {
                    view.setVisibility(View.INVISIBLE);
                    dragEvent.extras.putBoolean("drag_dropped", false);
                    this.controller.tabsHost.tabBar.addButton.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
            case 2:
                scheduleScroll(dragEvent);
                break;
            case 3:
            // Actions 3 and 4 share the drop handling, and only action 4 allows dragging again.
            // The drag_dropped check makes the restore and the sheet move happen once per drag,
            // even if several of these events arrive.
            case 4:
                if (dragEvent.action == 4) {
                    EventCenter.getInstance().post(EventCenter.EventType.Allow_drag, Boolean.valueOf(true));
                }
                // Shows the tab at its current index, restores the add button, turns auto-scroll
                // back on and stops any auto-scroll still running.
                if (!dragEvent.extras.getBoolean("drag_dropped")) {
                    ((ViewGroup) view.getParent()).getChildAt(dragEvent.extras.getInt("index")).setVisibility(View.VISIBLE);
                    this.controller.tabsHost.tabBar.addButton.setVisibility(View.VISIBLE);
                    this.controller.tabsHost.tabBar.setAutoScroll(true);
                    this.controller.tabsHost.tabBar.stopAutoScroll();
                    this.controller.tabsHost.tabBar.tabContainer.clearDisappearingChildren();
                    dragEvent.extras.putBoolean("drag_dropped", true);
                    // The sheet is moved only if the final index differs. A drag from 1 to 3 posts
                    // a move of sheet 1 to position 3; a drag back to 1 leaves the workbook alone.
                    if (dragEvent.extras.getInt("orig_index") != dragEvent.extras.getInt("index")) {
                        // Posted, so the workbook move runs after this drag callback has returned.
                        UiThread.post(RunnableWrapper.wrap(new MoveSheetRunnable(this, dragEvent)));
                        break;
                    }
                }
                break;
            // Action 5 reaches the view under the pointer. The dragged tab, recorded at index, is
            // walked to this view's position by successive swaps, and index is updated to that
            // position first.
            case 5:
                scheduleScroll(dragEvent);
                i = dragEvent.extras.getInt("index");
                int indexOfChild = ((ViewGroup) view.getParent()).indexOfChild(view);
                if (i != indexOfChild) {
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    // For example, with the dragged tab at 1 over the tab at 3, step is 1. The
                    // dragged tab swaps with 2 and then with 3 and ends at 3, while tabs 2 and 3
                    // each slide one place left.
                    int step = i < indexOfChild ? 1 : -1;
                    dragEvent.extras.putInt("index", ((ViewGroup) view.getParent()).indexOfChild(view));
                    while (i != indexOfChild) {
                        int left = viewGroup.getChildAt(i).getLeft();
                        // The tab the dragged one passes slides into the dragged tab's slot.
                        View displaced = viewGroup.getChildAt(i + step);
                        TranslateAnimation translateAnimation = new TranslateAnimation((float) (displaced.getLeft() - left), 0.0f, 0.0f, 0.0f);
                        translateAnimation.setDuration(300);
                        SheetTabController.swapTabs(this.controller, viewGroup, displaced, viewGroup.getChildAt(i));
                        displaced.clearAnimation();
                        displaced.startAnimation(translateAnimation);
                        i += step;
                    }
                    this.controller.tabsHost.tabBar.tabContainer.clearDisappearingChildren();
                    break;
                }
                break;
            case 6:
                // Action 6 only reschedules the auto-scroller with the latest event.
                scheduleScroll(dragEvent);
                break;
            default:
                break;
        }
        return false;
    }
}
