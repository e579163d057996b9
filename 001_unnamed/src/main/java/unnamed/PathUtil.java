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
}
