/*
 * Snapshots the table before each edit so that undo can rebuild it exactly. Execute records the
 * row objects in order, each row's cells and height, the column widths, and every cell's gridSpan,
 * rowSpan and merged flag, in one flat array walked row by row. It then runs the subclass's
 * change(), and layout() places the rows and cells again. Undo walks the recorded rows and cells
 * in the same order, so its counter k lines up with the arrays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit of a table's rows, columns or spans, made from the cell whose text is selected. Undo puts
 * the rows, their cells, heights and spans and the column widths back as they were.
 */
abstract class TableCommandBase extends Command {
    final TableCell cell;
    final TableGrid table;
    private List<GroupShape> rows;
    private List<List<GroupShape>> cells;
    private List<Integer> widths;
    private int[] heights;
    private int[] spans;
    private int[] rowSpans;
    private boolean[] merged;

    TableCommandBase(ActionContext context, ShapeContainer container) {
        super(context);
        // The container's shape must be a TableCell whose parent's parent is the TableGrid (cell,
        // row, table); any other shape fails on these casts.
        cell = (TableCell) ((TextContainer) container).shape;
        table = (TableGrid) cell.getParent().getParent();
    }

    @Override
    public final void execute() {
        // Copies are taken so that changes to the live children lists during change() do not alter
        // the snapshot.
        rows = new ArrayList<>(table.getChildren());
        cells = new ArrayList<>();
        List<Integer> heightList = new ArrayList<>();
        List<TableCell> all = new ArrayList<>();
        for (GroupShape row : rows) {
            cells.add(new ArrayList<>(row.getChildren()));
            heightList.add(row.height);
            for (GroupShape c : row.getChildren()) {
                all.add((TableCell) c);
            }
        }
        widths = new ArrayList<>(table.getColumnWidths());
        heights = new int[rows.size()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = heightList.get(i);
        }
        // One slot per cell, counted across all rows in order; undo reads them back with the same
        // walk.
        spans = new int[all.size()];
        rowSpans = new int[all.size()];
        merged = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            spans[i] = all.get(i).gridSpan;
            rowSpans[i] = all.get(i).rowSpan;
            merged[i] = all.get(i).merged;
        }
        change();
        table.layout();
        // The selection is dropped when the edit took the selected cell out of the table, for
        // example when its row was deleted.
        if (cell.getParent() == null || !table.getChildren().contains(cell.getParent()) || !cell.getParent().getChildren().contains(cell)) {
            context.editor.select((ActionContext) null);
        }
    }

    /** The change itself, on the table's rows, cells and column widths. */
    abstract void change();

    @Override
    public final void undo() {
        // The recorded row objects are added back, so rows that change() inserted drop out and
        // removed rows return with their old heights.
        table.getChildren().clear();
        int k = 0;
        for (int i = 0; i < rows.size(); i++) {
            GroupShape row = rows.get(i);
            table.add(row);
            row.height = heights[i];
            row.getChildren().clear();
            for (GroupShape c : cells.get(i)) {
                row.add(c);
                ((TableCell) c).gridSpan = spans[k];
                ((TableCell) c).rowSpan = rowSpans[k];
                ((TableCell) c).merged = merged[k++];
            }
        }
        // The live width list is refilled in place, because getColumnWidths returns the table's
        // own list.
        table.getColumnWidths().clear();
        table.getColumnWidths().addAll(widths);
        table.layout();
    }
}
