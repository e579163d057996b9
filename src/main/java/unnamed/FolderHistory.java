/*
 * Saves the last browsed folder as one string in private preferences; each getInstance call makes
 * a new wrapper over the same store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The folder that browsing returns to. */
public final class FolderHistory {
    private final SharedPreferences prefs;

    private FolderHistory(Context context) {
        prefs = context.getSharedPreferences("folders", Context.MODE_PRIVATE);
    }

    public static FolderHistory getInstance(Context context) {
        return new FolderHistory(context);
    }

    public void setLastFolder(String folder) {
        // apply saves in the background without waiting for the disk.
        prefs.edit().putString("last_folder", folder).apply();
    }
}
