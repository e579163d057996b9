/*
 * Adds touch-driven dragging of sheet tabs to the tab host. startDrag creates one drag event and
 * sends action 1 to the container and to every tab. While that event is set, dispatchTouchEvent
 * takes all touches, updates the event's location and routes moves to the container and to the tab
 * under the finger. Lifting the finger drops on that tab, then sends action 4 to everyone, as
 * cancelDrag also does, and endDrag clears the shared state. During the drag, dispatchDraw asks
 * the drag handler to draw at the finger's x.
 */
package cn.norvavio.moffice.spreadsheet.control.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import unnamed.DragEvent;
import unnamed.DragListener;
import unnamed.TabDragHandler;

/**
 * The sheet tab bar. While a tab is dragged it turns the finger's moves into drag events: to the
 * container's listener, and to the listener of the tab under the finger (entered, location,
 * exited, drop), then ended to all.
 */
public class EvolutionTabsHost extends TabsHost {
    /**
     * Maps tab views to their drag listeners; a tab with no entry gets no events, because send
     * skips a null listener.
     */
    private final Map<View, DragListener> tabDragListeners = new HashMap<>();
    private DragListener containerListener;
    private ViewGroup dragContainer;
    /**
     * Non-null only while a drag runs; every send reuses this one object and changes only its
     * action.
     */
    private DragEvent dragEvent;
    private TabDragHandler dragHandler;
    /**
     * The tab the finger was last over; it starts as the handler's own view.
     */
    private View hovered;
    /**
     * The finger's x in this view's coordinates, used for drawing.
     */
    private float dragX;

    public EvolutionTabsHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public boolean isLoaded() {
        // Counts as loaded once the tab list holds at least one item.
        return !tabs.isEmpty();
    }

    public void requestTabFocus() {
        for (TabItem item : tabs) {
            // Only selected tabs are made focusable and asked for focus.
            if (item.button.isSelected()) {
                item.button.setFocusable(true);
                item.button.requestFocus();
            }
        }
    }

    public void setTabDragListener(TabButton button, DragListener listener) {
        tabDragListeners.put(button, listener);
    }

    @Override
    public void clearTabs() {
        super.clearTabs();
        // Drag listeners are keyed by tab view, so they are dropped together with the tabs.
        tabDragListeners.clear();
    }

    public void setContainerDragListener(ViewGroup container, DragListener listener) {
        dragContainer = container;
        containerListener = listener;
    }

    public void prepareDrag() {
        TabButton.hideMenus();
        // Stops parent views from taking over the touch stream before the drag starts.
        requestDisallowInterceptTouchEvent(true);
    }

    public void startDrag(Bundle extras, TabDragHandler handler, boolean unused, boolean unused2) {
        dragEvent = new DragEvent(extras);
        dragHandler = handler;
        hovered = handler.view;
        // -1 keeps dispatchDraw from drawing until the first touch supplies an x.
        dragX = -1;
        sendToAll(1);
    }

    public void cancelDrag() {
        // Does nothing when no drag is running, so a second call has no effect.
        if (dragEvent != null) {
            sendToAll(4);
            endDrag();
        }
    }

    private void endDrag() {
        dragEvent = null;
        dragHandler = null;
        hovered = null;
        // Redraws so the handler's drawing of the dragged tab goes away.
        invalidate();
    }

    private void send(View view, DragListener listener, int action) {
        // Does nothing when the listener is missing or the drag has ended.
        if (listener != null && dragEvent != null) {
            dragEvent.action = action;
            listener.onDrag(view, dragEvent);
        }
    }

    private void sendToAll(int action) {
        send(dragContainer, containerListener, action);
        for (int i = 0; i < tabBar.tabContainer.getChildCount(); i++) {
            View tab = tabBar.tabContainer.getChildAt(i);
            send(tab, tabDragListeners.get(tab), action);
        }
    }

    /**
     * Checks only each tab's horizontal screen range, so the finger's height does not matter. For
     * example, a tab at screen x 100 that is 80 wide covers 100 up to 179. Returns null when the
     * finger is past every tab.
     */
    private View tabAt(float rawX) {
        int[] location = new int[2];
        for (int i = 0; i < tabBar.tabContainer.getChildCount(); i++) {
            View tab = tabBar.tabContainer.getChildAt(i);
            tab.getLocationOnScreen(location);
            if (rawX >= location[0] && rawX < location[0] + tab.getWidth()) {
                return tab;
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragEvent == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Listeners get the raw screen x, while the view-relative x is kept for drawing.
        dragEvent.location = ev.getRawX();
        dragX = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The container gets a location update on every move, whether or not a tab is
                // under the finger.
                send(dragContainer, containerListener, 2);
                View tab = tabAt(ev.getRawX());
                // When the hovered tab changes, the old tab gets action 6 before the new one gets
                // action 5; after that the current tab gets a location update.
                if (tab != hovered) {
                    if (hovered != null) {
                        send(hovered, tabDragListeners.get(hovered), 6);
                    }
                    hovered = tab;
                    if (tab != null) {
                        send(tab, tabDragListeners.get(tab), 5);
                    }
                }
                if (hovered != null) {
                    send(hovered, tabDragListeners.get(hovered), 2);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (hovered != null) {
                    // Only the tab under the finger gets the drop, and then every listener gets
                    // the end.
                    send(hovered, tabDragListeners.get(hovered), 3);
                }
                sendToAll(4);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so no child sees a touch until the drag ends.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragHandler != null && dragX >= 0) {
            dragHandler.draw(canvas, dragX);
        }
    }
}
