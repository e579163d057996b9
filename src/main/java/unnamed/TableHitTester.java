package unnamed;

/**
 * Maps between points of the slide view (pixels) and points of the page (EMU), and finds the
 * column and row of the selected table under a view point. The view shows one page at a time, so
 * the page index (-1 for the current one) does not change the mapping.
 */
public class TableHitTester {
    final EditorSession session;

    TableHitTester(EditorSession session) {
        this.session = session;
    }

    /** {scale (pixels per EMU), left, top} of the page in the view. */
    private float[] placement() {
        PresentationView view = session.getView();
        return view != null && view.getWidth() > 0 ? view.placement() : new float[] {1f / 12700, 0f, 0f};
    }

    /** The page point (EMU) under a view point. */
    public Point toPagePoint(int page, int x, int y, Point out) {
        float[] p = placement();
        return new Point(Math.round((x - p[1]) / p[0]), Math.round((y - p[2]) / p[0]));
    }

    public Point hitTest(int page, int x, int y, Point out) {
        return toPagePoint(page, x, y, out);
    }

    /** A page rectangle (EMU) as a rectangle of the view, in out when given. */
    public Bounds toScreenRect(int page, Bounds bounds, Bounds out) {
        float[] p = placement();
        Bounds rect = out != null ? out : new Bounds();
        int left = Math.round(p[1] + bounds.left * p[0]);
        int top = Math.round(p[2] + bounds.top * p[0]);
        rect.left = left;
        rect.top = top;
        rect.width = Math.round(p[1] + (bounds.left + bounds.width) * p[0]) - left;
        rect.height = Math.round(p[2] + (bounds.top + bounds.height) * p[0]) - top;
        return rect;
    }

    /** The table the selection is in: the selected table, or the table of the selected cell. */
    TableGrid selectedTable() {
        ActionContext context = session.getActiveContext();
        for (GroupShape shape = context != null ? context.shape : null; shape != null; shape = shape.getParent()) {
            if (shape instanceof TableGrid) {
                return (TableGrid) shape;
            }
        }
        return null;
    }

    /** The column of the selected table under the view x, or -1 outside it. */
    public int hitColumn(int page, int x) {
        TableGrid table = selectedTable();
        if (table == null) {
            return -1;
        }
        int pageX = toPagePoint(page, x, 0, null).getX();
        int left = table.x;
        for (int column = 0; column < table.getColumnWidths().size(); column++) {
            int right = left + table.getColumnWidths().get(column);
            if (pageX >= left && pageX < right) {
                return column;
            }
            left = right;
        }
        return -1;
    }

    /** The row of the selected table under the view y, or -1 outside it. */
    public int hitRow(int page, int y) {
        TableGrid table = selectedTable();
        if (table == null) {
            return -1;
        }
        int pageY = toPagePoint(page, 0, y, null).getY();
        for (GroupShape row : table.getChildren()) {
            if (pageY >= row.y && pageY < row.y + row.height) {
                return ((TableRow) row).getIndex();
            }
        }
        return -1;
    }
}
