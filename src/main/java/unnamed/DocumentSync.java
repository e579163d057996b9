/*
 * Holds one shared SyncManager created by the first init call. getManager returns null until init
 * has run.
 */
package unnamed;

import android.content.Context;

public final class DocumentSync {
    private static SyncManager manager;

    public static synchronized void init(Context context) {
        if (manager == null) {
            manager = new SyncManager();
        }
    }

    public static SyncManager getManager() {
        return manager;
    }
}
