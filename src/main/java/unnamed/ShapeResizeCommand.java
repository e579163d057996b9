package unnamed;

/**
 * Resizes the selected shape from one of its eight handles: a corner handle takes the new width and
 * height, a side handle only the one across it; the opposite corner or side stays in place. A
 * table's columns and rows scale with it.
 */
public final class ShapeResizeCommand extends Command {
    public static final int TOP_LEFT = 0;
    public static final int TOP = 1;
    public static final int TOP_RIGHT = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM_RIGHT = 4;
    public static final int BOTTOM = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int LEFT = 7;
    private final int handle;
    private final Size size;
    private int[] before;

    public ShapeResizeCommand(ActionContext context, int handle, Size size) {
        super(context);
        this.handle = handle;
        this.size = size;
    }

    /**
     * Gives the selected shape a width and height (EMU), its top left staying. The container is the
     * text node the handler found (the shape's own, or the one around it).
     */
    public ShapeResizeCommand(ActionContext context, ShapeContainer container, int width, int height) {
        this(context, BOTTOM_RIGHT, new Size(width, height));
    }

    @Override
    public void execute() {
        GroupShape shape = context.shape;
        before = new int[] {shape.x, shape.y, shape.width, shape.height};
        int width = handle == TOP || handle == BOTTOM ? shape.width : Math.max(1, size.width);
        int height = handle == LEFT || handle == RIGHT ? shape.height : Math.max(1, size.height);
        int x = handle == TOP_LEFT || handle == LEFT || handle == BOTTOM_LEFT ? shape.x + shape.width - width : shape.x;
        int y = handle == TOP_LEFT || handle == TOP || handle == TOP_RIGHT ? shape.y + shape.height - height : shape.y;
        set(shape, x, y, width, height);
    }

    @Override
    public void undo() {
        set(context.shape, before[0], before[1], before[2], before[3]);
    }

    private static void set(GroupShape shape, int x, int y, int width, int height) {
        if (shape instanceof TableGrid) {
            TableGrid table = (TableGrid) shape;
            for (int i = 0; i < table.getColumnWidths().size(); i++) {
                table.getColumnWidths().set(i, (int) ((long) table.getColumnWidths().get(i) * width / Math.max(1, shape.width)));
            }
            for (GroupShape row : table.getChildren()) {
                row.height = (int) ((long) row.height * height / Math.max(1, shape.height));
            }
            shape.x = x;
            shape.y = y;
            table.layout();
            return;
        }
        shape.x = x;
        shape.y = y;
        shape.width = width;
        shape.height = height;
    }
}
