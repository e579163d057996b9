package unnamed;

public final class NetworkPathUtil {
    /** A path on a server (smb://, ftp://, ...) rather than on this device. */
    public static boolean isNetworkPath(String path) {
        return path != null && path.contains("://");
    }
}
