package unnamed;

/** Whether a table cell's text is fixed: a cell merged into another takes no typing. */
public final class CellCheck {
    private final GroupShape cell;

    public CellCheck(GroupShape cell) {
        this.cell = cell;
    }

    public boolean isFixed() {
        return !(cell instanceof TableCell) || ((TableCell) cell).merged;
    }
}
