package unnamed;

import android.view.View;

public final class KeyboardUtil {
    public static void hideKeyboard(View view) {
        DeviceUtil2.hideKeyboard(view);
    }
}
