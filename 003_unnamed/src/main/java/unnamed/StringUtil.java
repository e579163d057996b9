package unnamed;

public final class StringUtil {
    /** A sheet name as a tab shows it: on one line. */
    public static String formatSheetName(String name) {
        return name.replace('\n', ' ').replace('\r', ' ');
    }
}
