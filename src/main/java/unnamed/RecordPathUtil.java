package unnamed;

public final class RecordPathUtil {
    /** A record path is a file: uri or a plain path; the local file it names. */
    public static String getLocalPath(String recordPath) {
        return recordPath != null && recordPath.startsWith("file://") ? recordPath.substring(7) : recordPath;
    }
}
