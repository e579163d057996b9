/*
 * Holds document thumbnails in one static map for the whole process, with every access
 * synchronized on the class so several threads can share it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The documents' thumbnails in memory, by path. */
public final class GalleryCache {
    private static final Map<String, BitmapHolder> thumbnails = new HashMap<>();

    public static synchronized BitmapHolder get(String path) {
        return thumbnails.get(path);
    }

    public static synchronized void put(String path, BitmapHolder holder) {
        // A second put for the same path replaces the earlier holder.
        thumbnails.put(path, holder);
    }

    public static synchronized void clear() {
        thumbnails.clear();
    }
}
