/*
 * Keeps sync records in a map by document key and changes their fields in place; find gives null
 * for an unknown key.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The sync records of documents that came from elsewhere, by document key. */
public final class SyncManager {
    final Map<String, SyncRecord> records = new HashMap<>();

    public SyncRecord find(String key) {
        return records.get(key);
    }

    public void setForceRefresh(SyncRecord record, boolean forceRefresh) {
        // The record must not be null, and the change is seen by every holder of that same record.
        record.forceRefresh = forceRefresh;
    }

    public void update(SyncRecord record, String sourceName, File file, boolean keepBackup) {
        record.sourceName = sourceName;
        record.file = file;
        record.keepBackup = keepBackup;
    }
}
