package unnamed;

/** The spreadsheet's settings for the document open now. */
public final class AppConfig2 {
    public static String filePath;
    public static boolean isPadLayout;
    public static boolean clearEditorOnLoad;
}
