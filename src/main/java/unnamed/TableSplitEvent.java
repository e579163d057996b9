package unnamed;

/** Split the selected merged cell back into the cells it covers. */
public final class TableSplitEvent extends UndoAction {
}
