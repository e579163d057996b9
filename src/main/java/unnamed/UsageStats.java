/*
 * Logs the open tab count as an event named by it, e.g. tab_count_3.
 */
package unnamed;

import cn.norvavio.moffice.OfficeApp;

public final class UsageStats {
    public static void recordTabCount(int count) {
        OfficeApp.getInstance().logEvent("tab_count_" + count);
    }
}
