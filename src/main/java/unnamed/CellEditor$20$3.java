/*
 * Layout callback that sizes the key preview content to 43 by 50 dp, rounded to the nearest pixel,
 * and scales both sides by 1.5 when the device is a pad.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.OfficeApp;

final class CellEditor$20$3 implements CellEditor.LayoutCallback {
    final CellEditor$20 keyboardListener;
    final View popupContent;

    CellEditor$20$3(CellEditor$20 keyboardListener, View popupContent) {
        this.keyboardListener = keyboardListener;
        this.popupContent = popupContent;
    }

    @Override
    public final void applyLayout() {
        // Example: at density 2.0 the width is (int)(86 + 0.5) = 86 px and the height 100 px; on a
        // pad they become 129 and 150.
        this.popupContent.getLayoutParams().width = (int) ((OfficeApp.density * 43.0f) + 0.5d);
        this.popupContent.getLayoutParams().height = (int) ((OfficeApp.density * 50.0f) + 0.5d);
        if (DisplayUtil.isPad(this.keyboardListener.editor.getContext())) {
            ViewGroup.LayoutParams layoutParams = this.popupContent.getLayoutParams();
            layoutParams.width = (int) (((double) layoutParams.width) * 1.5d);
            layoutParams.height = (int) (((double) layoutParams.height) * 1.5d);
        }
    }
}
