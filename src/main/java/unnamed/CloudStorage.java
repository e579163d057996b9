package unnamed;

/** The file waiting to be sent when the cloud storage tab opens. */
public final class CloudStorage {
    private static String pendingFile;

    public static void setPendingFile(String path) {
        pendingFile = path;
    }

    public static String getPendingFile() {
        return pendingFile;
    }
}
