package unnamed;

/** The file types a spreadsheet exports to: PostScript first, then PDF. */
public final class ExportFormats {
    public static final String[] SUFFIXES = {"ps", "pdf"};
    public static final String[] suffixes = SUFFIXES;
}
