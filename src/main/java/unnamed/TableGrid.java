package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A table on a slide (a graphic frame): its column widths; its children are the TableRows. */
public final class TableGrid extends GroupShape {
    private final List<Integer> columnWidths = new ArrayList<>();

    public List<Integer> getColumnWidths() {
        return columnWidths;
    }

    /**
     * Places the rows and cells after a change of rows, columns or spans: each cell stands in the
     * column of its place in the row and spans gridSpan columns; the table is as large as they are.
     */
    public void layout() {
        int top = y;
        for (GroupShape row : getChildren()) {
            row.x = x;
            row.y = top;
            int left = x;
            List<GroupShape> cells = row.getChildren();
            for (int column = 0; column < cells.size(); column++) {
                GroupShape cell = cells.get(column);
                cell.x = left;
                cell.y = top;
                cell.height = 0;
                for (int r = getChildren().indexOf(row); r < getChildren().indexOf(row) + ((TableCell) cell).rowSpan && r < getChildren().size(); r++) {
                    cell.height += getChildren().get(r).height;
                }
                cell.width = 0;
                for (int i = column; i < column + ((TableCell) cell).gridSpan && i < columnWidths.size(); i++) {
                    cell.width += columnWidths.get(i);
                }
                left += column < columnWidths.size() ? columnWidths.get(column) : 0;
            }
            row.width = left - x;
            top += row.height;
        }
        width = 0;
        for (int w : columnWidths) {
            width += w;
        }
        height = top - y;
    }

    /** A new empty cell with the table's outline. */
    static TableCell newCell() {
        TableCell cell = new TableCell();
        cell.lineColor = android.graphics.Color.BLACK;
        cell.textBody = new TextBody();
        return cell;
    }
}
