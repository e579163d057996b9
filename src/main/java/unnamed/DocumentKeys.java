package unnamed;

/** The key a document's records are filed under. */
public final class DocumentKeys {
    public static String fromPath(String path) {
        return PathUtil.normalize(path);
    }
}
