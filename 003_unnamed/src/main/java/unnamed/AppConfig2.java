package unnamed;

/** The spreadsheet's settings for the document open now. */
public final class AppConfig2 {
    public static String filePath;
    public static boolean isPadLayout;
    public static boolean clearEditorOnLoad;
    /** The document as the user knows it, and where its saved copy goes. */
    public static String documentPath;
    public static String backupPath;
    public static FileType fileType = FileType.NewFile;

    public enum FileType {
        NewFile, Normal
    }
}
