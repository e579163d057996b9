/*
 * Builds a table of at least one row and one column, gives it the next free shape id on the
 * current slide, sizes it, centres it and adds it to the slide's root. Undo removes that same
 * table from the slide recorded in execute.
 */
package unnamed;

/**
 * Puts an empty table in the middle of the current slide: its columns share two thirds of the slide's
 * width, each row a fixed height. Undo takes it off again.
 */
public final class TableCreateCommand extends Command {
    static final int ROW_HEIGHT = 370840;
    private final int rows;
    private final int columns;
    private SlidePart slide;
    TableGrid table;

    public TableCreateCommand(ActionContext context, int rows, int columns) {
        super(context);
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    @Override
    public void execute() {
        slide = context.editor.currentSlide();
        PresentationDocument doc = context.editor.getSlideList().getDocument();
        table = new TableGrid();
        int id = 0;
        // On a slide with no shapes id stays 0, so the table gets id 1.
        for (GroupShape shape : slide.getShapes()) {
            id = Math.max(id, shape.id);
        }
        table.id = id + 1;
        table.name = "Table " + table.id;
        // Integer division drops the remainder. For example, a slide 9144000 wide with 3 columns
        // gives 9144000*2/3 = 6096000, then /3 = 2032000 per column.
        int width = doc.slideWidth * 2 / 3 / columns;
        for (int c = 0; c < columns; c++) {
            table.getColumnWidths().add(width);
        }
        for (int r = 0; r < rows; r++) {
            TableRow row = new TableRow();
            row.height = ROW_HEIGHT;
            for (int c = 0; c < columns; c++) {
                row.add(TableGrid.newCell());
            }
            table.add(row);
        }
        // Centring uses the summed column widths, so any width lost to rounding is split evenly
        // between the two sides.
        table.x = (doc.slideWidth - width * columns) / 2;
        table.y = (doc.slideHeight - ROW_HEIGHT * rows) / 2;
        table.layout();
        slide.root.add(table);
    }

    @Override
    public void undo() {
        slide.root.getChildren().remove(table);
    }
}
