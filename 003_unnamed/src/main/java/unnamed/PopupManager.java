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
            popup = null;
        }
    }

    /** Shows content below the anchor, or above it when there is no room. */
    public void show(View anchor, View content) {
        dismiss();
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
}
