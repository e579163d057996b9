package unnamed;

/** What to print or export: which sheets, which pages, how many copies, and whether columns fit one page. */
public final class PrintSettings {
    /** 0 all sheets, 1 the chosen sheet, 2 the current sheet. */
    public int sheetMode;
    public int sheetIndex;
    /** First and last page, counted from 1; 0 and 0 mean all pages. */
    public int startPage;
    public int endPage;
    public int copies = 1;
    /** All columns of a sheet fit across one page. */
    public boolean customOption;

    public void copyFrom(PrintSettings other) {
        sheetMode = other.sheetMode;
        sheetIndex = other.sheetIndex;
        startPage = other.startPage;
        endPage = other.endPage;
        copies = other.copies;
        customOption = other.customOption;
    }

    /** Keeps these settings with the workbook. */
    public void applyTo(ViewData book) {
        book.getPrintSettings().copyFrom(this);
    }
}
