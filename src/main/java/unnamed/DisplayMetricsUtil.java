/*
 * Converts dp to pixels as an unrounded float with the system density; for example, 10 dp at
 * density 2.0 gives 20.0.
 */
package unnamed;

import android.content.res.Resources;

public final class DisplayMetricsUtil {
    private DisplayMetricsUtil() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
