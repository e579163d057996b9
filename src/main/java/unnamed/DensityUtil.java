/*
 * Converts dp to whole pixels with the system display density, rounded to the nearest pixel.
 */
package unnamed;

import android.content.res.Resources;

public final class DensityUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
