package unnamed;

/** Merge the selected cell with the given number of cells on its right. */
public final class CellMergeEvent extends UndoAction {
    private final int mergeCount;

    public CellMergeEvent(int mergeCount) {
        this.mergeCount = mergeCount;
    }

    public int getMergeCount() {
        return mergeCount;
    }
}
