package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The documents' records, by document key. */
public final class FileInfoManager {
    public static final class Store {
        final Map<String, FileRecord> records = new HashMap<>();

        public FileRecord findRecord(String key) {
            return records.get(key);
        }
    }

    private static final FileInfoManager instance = new FileInfoManager();
    private static final Store store = new Store();

    public static FileInfoManager getInstance(Context context) {
        return instance;
    }

    public static Store getStore() {
        return store;
    }

    /** A document must be fetched again when its sync record says so. */
    public boolean needsRefresh(String path) {
        DocumentSync.init(null);
        SyncRecord record = DocumentSync.getManager().find(DocumentKeys.fromPath(path));
        return record != null && record.forceRefresh;
    }
}
