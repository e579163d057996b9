package unnamed;

public final class StringUtil {
    /** A sheet name as a tab shows it: on one line. */
    public static String formatSheetName(String name) {
        return name.replace('\n', ' ').replace('\r', ' ');
    }

    /** A sheet name as lists show it. */
    public static String toDisplayName(String name) {
        return formatSheetName(name);
    }

    public static String displayName(String name) {
        return toDisplayName(name);
    }
}
