package unnamed;

import java.io.File;

public final class PathUtil {
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String getParent(String path) {
        return new File(path).getParent();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The absolute form of a path, or null for none. */
    public static String normalize(String path) {
        return path == null ? null : new File(path).getAbsolutePath();
    }

    /** A file name that stands for the whole path, so that two folders' files never clash. */
    public static String toCacheName(String path) {
        return HashUtil.hash(path) + "_" + getFileName(path);
    }

    public static String getExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** The file name without its extension; "" for no path. */
    public static String getBaseName(String path) {
        return path == null ? "" : removeExtension(getFileName(path));
    }
}
