package unnamed;

/** The spreadsheet's settings for the document open now. */
public final class SpreadsheetConfig {
    public static String filePath;
    public static boolean isPadLayout;
    public static boolean clearEditorOnLoad;
    public static boolean isTablet;
    /** Whether the filter dialog keeps its landscape panel in every orientation. */
    public static boolean supportsLandscapePanel;
    /** Whether the step dialog redraws the grid when it closes. */
    public static boolean dismissCallback = true;
    /** The document as the user knows it, and where its saved copy goes. */
    public static String documentPath;
    public static String backupPath;
    public static FileType fileType = FileType.NewFile;

    public enum FileType {
        NewFile, Normal
    }
}
