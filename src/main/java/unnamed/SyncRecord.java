package unnamed;

import java.io.File;

/** A document's sync state: its source name, local copy and whether it must be fetched again. */
public final class SyncRecord {
    public String sourceName;
    public File file;
    public boolean keepBackup;
    public boolean forceRefresh;
}
