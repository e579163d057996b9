package unnamed;

/** Sheet operations that make new sheets from existing ones. */
public final class SheetOperator {
    private final ViewData book;

    SheetOperator(ViewData book) {
        this.book = book;
    }

    /** Puts a copy of the sheet after it, named "Name (2)" or the next free number. */
    public void copySheet(SheetInfo sheet) {
        int n = 2;
        while (book.indexOfSheet(sheet.name() + " (" + n + ")") >= 0) {
            n++;
        }
        SheetInfo copy = new SheetInfo(book, sheet.name() + " (" + n + ")");
        copy.copyCells(sheet);
        copy.setTabColorValue(sheet.getTabColor());
        book.insertSheet(sheet.getIndex() + 1, copy);
    }
}
