package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A tip shown over the screen, below its anchor. */
public final class TipPopup extends PopupWindow {
    final View anchor;

    public TipPopup(View anchor, View content) {
        super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.anchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        if (anchor != null) {
            showAsDropDown(anchor);
        }
    }

    /** focusable: the tip takes the keys until it closes; mode: AnimConstants.TIP_MODE drops it below. */
    public void showAtPosition(boolean focusable, int mode) {
        setFocusable(focusable);
        if (mode == AnimConstants.TIP_MODE) {
            showAsDropDown(anchor);
        } else {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
