package unnamed;

/** The workbook's protection: of the active sheet's cells, and of the sheet structure. */
public final class Protection {
    private final ViewData book;
    boolean structureProtected;

    Protection(ViewData book) {
        this.book = book;
    }

    public boolean isProtected() {
        return book.getActiveSheet().isProtected();
    }

    public boolean isStructureProtected() {
        return structureProtected;
    }
}
