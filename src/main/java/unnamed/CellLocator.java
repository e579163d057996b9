package unnamed;

import java.util.List;

/**
 * Finds where a text container stands in its table: the cell's number in reading order (row by
 * row) and the offset at which its text starts when the table's cells are read one after another,
 * each followed by a line break. A container that is not a cell's gives -1 and 0.
 */
public final class CellLocator {
    private int index = -1;
    private int offset;

    public CellLocator(ShapeContainer container) {
        GroupShape cell = container instanceof TextContainer ? ((TextContainer) container).shape : null;
        if (!(cell instanceof TableCell) || cell.getParent() == null || cell.getParent().getParent() == null) {
            return;
        }
        int n = 0;
        int start = 0;
        for (GroupShape row : cell.getParent().getParent().getChildren()) {
            List<GroupShape> cells = row.getChildren();
            for (GroupShape c : cells) {
                if (c == cell) {
                    index = n;
                    offset = start;
                    return;
                }
                n++;
                start += TextBody.of(c.getContainer()).getText().length() + 1;
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }
}
