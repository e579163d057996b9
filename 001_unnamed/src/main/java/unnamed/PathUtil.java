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

    /** The extension after the last dot of the file name, "" when it has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The path without the file name's extension. */
    public static String removeExtension(String path) {
        String extension = getExtension(path);
        return extension.isEmpty() ? path : path.substring(0, path.length() - extension.length() - 1);
    }

    /** The file name without its extension; "" for no path. */
    public static String getBaseName(String path) {
        return path == null ? "" : getFileName(removeExtension(path));
    }
}
