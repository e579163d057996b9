/*
 * Holds at most one PopupWindow through a single shared instance: each show method first dismisses
 * the current window, then builds a new one around the given content view. show drops content
 * below an anchor; showList, showSlider and showStepper all go through showAt, which places
 * content at a cell's lower-left corner and can attach a dismiss listener; showPopup wraps content
 * in a frame, measures it and centres it above a point. getPopup returns the current window, or
 * null after dismiss.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Shows one popup at a time for the spreadsheet screen. */
public final class PopupManager {
    private static final PopupManager instance = new PopupManager();
    private PopupWindow popup;

    public static PopupManager getInstance() {
        return instance;
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            // Cleared so a second dismiss, or a show right after, does nothing more to the old
            // window.
            popup = null;
        }
    }

    /** Shows content below the anchor, or above it when there is no room. */
    public void show(View anchor, View content) {
        dismiss();
        // A view can have only one parent, so content reused from an earlier popup or layout is
        // detached first; adding it again would throw.
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }

    public PopupWindow getPopup() {
        return popup;
    }

    public void showList(View anchor, View list, android.graphics.Rect cell) {
        showAt(anchor, list, cell, null);
    }

    public void showSlider(View anchor, View slider, android.graphics.Rect cell, PopupWindow.OnDismissListener listener) {
        showAt(anchor, slider, cell, listener);
    }

    public void showStepper(View anchor, View stepper, android.graphics.Rect cell, PopupWindow.OnDismissListener listener) {
        showAt(anchor, stepper, cell, listener);
    }

    /** Shows content below the cell, a rectangle in the anchor's coordinates. */
    private void showAt(View anchor, View content, android.graphics.Rect cell, PopupWindow.OnDismissListener listener) {
        dismiss();
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // A width the caller fixed in the content's layout params is kept; otherwise the popup
        // wraps its content.
        int width = content.getLayoutParams() != null ? content.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(listener);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        // Window coordinates: an anchor at (10, 50) and a cell with left 30 and bottom 40 put the
        // popup's top-left at (40, 90).
        popup.showAtLocation(anchor, android.view.Gravity.TOP | android.view.Gravity.START, at[0] + cell.left, at[1] + cell.bottom);
    }

    /** Shows content with its bottom centre at (x, y) on the screen, over the given background. */
    public void showPopup(View root, View content, int x, int y, int background, CellEditor.LayoutCallback layout, PopupWindow.OnDismissListener onDismiss) {
        dismiss();
        android.widget.FrameLayout frame = new android.widget.FrameLayout(root.getContext());
        frame.addView(content, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.applyLayout();
        // Zero is an unspecified measure spec, so the frame takes its wanted size, which the
        // placement below needs.
        frame.measure(0, 0);
        popup = new PopupWindow(frame, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setBackgroundDrawable(root.getResources().getDrawable(background, null));
        popup.setOnDismissListener(onDismiss);
        // Content measured 200 by 100 with x 500 and y 800 goes at (400, 700), so its bottom
        // centre lands on (500, 800).
        popup.showAtLocation(root, android.view.Gravity.NO_GRAVITY, x - frame.getMeasuredWidth() / 2, y - frame.getMeasuredHeight());
    }
}
