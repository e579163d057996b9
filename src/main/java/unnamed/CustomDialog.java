/*
 * Holds the Dialog subclass that passes context and theme to the platform Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/** The spreadsheet's dialog kinds. */
public final class CustomDialog {
    public static class BaseDialog extends Dialog {
        public BaseDialog(Context context, int theme) {
            super(context, theme);
        }
    }
}
