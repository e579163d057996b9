package unnamed;

/** Inserts records into the recent-documents list and tells where the list must scroll to. */
public final class HistoryRecordUtil {
    private static int savedCount;

    public static int getRecordCount() {
        return RecentFiles.list().size();
    }

    public static int getCurrentCount() {
        return getRecordCount();
    }

    public static void saveRecordCount(int count) {
        savedCount = count;
    }

    public static void restoreRecordCount(int count) {
        savedCount = count;
    }

    /** Inserts the path at pos (the end for -1); the other two fields are unused here. */
    public static int insertRecord(int pos, String path, String title, String summary) {
        return RecentFiles.insert(pos, path);
    }

    /** A record past the rows that were there before the insert needs the list scrolled to it. */
    public static boolean needsScroll(int record) {
        return record >= savedCount - 1;
    }
}
