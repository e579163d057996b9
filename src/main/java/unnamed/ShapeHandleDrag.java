package unnamed;

/**
 * A drag that starts on a handle of the selected shape, picture or table, or on the body of one
 * whose text is not being edited. At the release the selected object gets the event its handlers
 * take for that handle (SelectionManager.dispatch, through the active context's registry): a shape's eight
 * handles (in ShapeResizeCommand's order) a ShapeResizeEvent of the new size, the rotation handle
 * above its top a ShapeRotateEvent about its centre, its body a ShapeMoveEvent; a picture's corners
 * a FrameResizeEvent (after a FrameMoveEvent when its top or left moves), its body a FrameMoveEvent;
 * a table chosen whole its top right corner a ResizeEvent, its bottom left a BottomLeftResizeEvent and its
 * bottom right a SizeEvent (screen pixels, as TableDragResizeHandler reads them), its body a
 * ShapeMoveEvent. Handles stand in the shape's own frame, turned with it.
 */
final class ShapeHandleDrag {
    static final int ROTATE = 8;
    static final int BODY = 9;
    private static final int[] SHAPE = {0, 1, 2, 3, 4, 5, 6, 7, ROTATE};
    private static final int[] FRAME = {ShapeResizeCommand.TOP_LEFT, ShapeResizeCommand.TOP_RIGHT,
            ShapeResizeCommand.BOTTOM_RIGHT, ShapeResizeCommand.BOTTOM_LEFT};
    private static final int[] TABLE = {ShapeResizeCommand.TOP_RIGHT, ShapeResizeCommand.BOTTOM_RIGHT, ShapeResizeCommand.BOTTOM_LEFT};

    final int handle;
    private final PresentationView view;
    private final ActionContext context;
    final float downX;
    final float downY;
    /** Set once the press has moved past the touch slop; till then it is a tap to the controllers. */
    boolean moving;

    private ShapeHandleDrag(PresentationView view, ActionContext context, int handle, float x, float y) {
        this.view = view;
        this.context = context;
        this.handle = handle;
        this.downX = x;
        this.downY = y;
    }

    /** The handles the selected object shows, as page points (EMU) of its unturned box; null where it shows none. */
    static int[][] handles(ActionContext context, int radius) {
        int[] shown = context instanceof CellNode && !(context.shape instanceof TableCell) ? SHAPE
                : context instanceof FrameObject ? FRAME
                : context instanceof TableSelection && ((TableSelection) context).getSelectMode() == TableSelection.SelectMode.select_table ? TABLE
                : new int[0];
        GroupShape s = context.shape;
        int right = s.x + s.width;
        int bottom = s.y + s.height;
        int cx = s.x + s.width / 2;
        int cy = s.y + s.height / 2;
        int[][] all = {{s.x, s.y}, {cx, s.y}, {right, s.y}, {right, cy}, {right, bottom}, {cx, bottom}, {s.x, bottom}, {s.x, cy},
                {cx, s.y - 4 * radius}};
        int[][] handles = new int[shown.length == 0 ? 0 : all.length][];
        for (int i : shown) {
            handles[i] = all[i];
        }
        return handles;
    }

    /** The drag a press at a view point starts, or null when it is on no handle and on no body that moves. */
    static ShapeHandleDrag at(PresentationView view, float x, float y) {
        ActionContext context = view.session.getActiveContext();
        if (context == null || context.shape == null || view.session.getMode() != ViewMode.EDIT) {
            return null;
        }
        SelectionManager selectionManager = view.session.getSelectionManager();
        int radius = selectionManager.handleRadius();
        int[][] handles = handles(context, radius);
        GroupShape s = context.shape;
        int[] p = unturned(s, view.placement(), x, y);
        boolean onHandle = selectionManager.getSelectionHandles().hitTest(new Bounds(s.x, s.y, s.width, s.height), p[0], p[1]);
        // On a small shape the handles overlap: the press takes the nearest.
        int nearest = -1;
        for (int i = 0; i < handles.length; i++) {
            if (handles[i] != null && (onHandle || i == ROTATE) && SelectionManager.near(p[0], p[1], handles[i][0], handles[i][1], radius)
                    && (nearest < 0 || distance(p, handles[i]) < distance(p, handles[nearest]))) {
                nearest = i;
            }
        }
        if (nearest >= 0) {
            return new ShapeHandleDrag(view, context, nearest, x, y);
        }
        boolean moves = !(context instanceof CellNode) || ((CellNode) context).getTarget() == null;
        if (handles.length > 0 && moves && NodeUtil.contains(s, p[0], p[1])) {
            return new ShapeHandleDrag(view, context, BODY, x, y);
        }
        return null;
    }

    private static double distance(int[] p, int[] q) {
        return Math.hypot(p[0] - q[0], p[1] - q[1]);
    }

    /** A view point as a point of the slide (EMU), turned back about the shape's centre by its rotation. */
    private static int[] unturned(GroupShape s, float[] p, float x, float y) {
        double cx = s.x + s.width / 2.0;
        double cy = s.y + s.height / 2.0;
        double[] d = turn((x - p[1]) / p[0] - cx, (y - p[2]) / p[0] - cy, -s.rotation);
        return new int[] {(int) Math.round(cx + d[0]), (int) Math.round(cy + d[1])};
    }

    /** A distance turned by an angle in degrees, clockwise on the screen. */
    private static double[] turn(double dx, double dy, float degrees) {
        double a = Math.toRadians(degrees);
        return new double[] {dx * Math.cos(a) - dy * Math.sin(a), dx * Math.sin(a) + dy * Math.cos(a)};
    }

    /** The release at a view point: the selected object gets the event of the drag. */
    void release(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        if (dx == 0 && dy == 0) {
            return;
        }
        float[] p = view.placement();
        GroupShape s = context.shape;
        if (handle == BODY) {
            Point to = new Point(s.x + Math.round(dx / p[0]), s.y + Math.round(dy / p[0]));
            SelectionManager.dispatch(context instanceof FrameObject ? new FrameMoveEvent(to) : new ShapeMoveEvent(to));
        } else if (handle == ROTATE) {
            double cx = p[1] + (s.x + s.width / 2.0) * p[0];
            double cy = p[2] + (s.y + s.height / 2.0) * p[0];
            double angle = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(downY - cy, downX - cx));
            SelectionManager.dispatch(new ShapeRotateEvent(null, (float) angle, null));
        } else if (context instanceof TableSelection) {
            int ix = Math.round(dx);
            int iy = Math.round(dy);
            SelectionManager.dispatch(handle == ShapeResizeCommand.TOP_RIGHT ? new ResizeEvent(ix, iy)
                    : handle == ShapeResizeCommand.BOTTOM_LEFT ? new BottomLeftResizeEvent(ix, iy)
                    : new SizeEvent(Math.round(s.width * p[0] + dx), Math.round(s.height * p[0] + dy)));
        } else {
            double[] d = turn(dx / p[0], dy / p[0], -s.rotation);
            int ex = (int) Math.round(d[0]);
            int ey = (int) Math.round(d[1]);
            boolean left = handle == ShapeResizeCommand.TOP_LEFT || handle == ShapeResizeCommand.LEFT || handle == ShapeResizeCommand.BOTTOM_LEFT;
            boolean right = handle == ShapeResizeCommand.TOP_RIGHT || handle == ShapeResizeCommand.RIGHT || handle == ShapeResizeCommand.BOTTOM_RIGHT;
            boolean top = handle == ShapeResizeCommand.TOP_LEFT || handle == ShapeResizeCommand.TOP || handle == ShapeResizeCommand.TOP_RIGHT;
            boolean bottom = handle == ShapeResizeCommand.BOTTOM_LEFT || handle == ShapeResizeCommand.BOTTOM || handle == ShapeResizeCommand.BOTTOM_RIGHT;
            Size size = new Size(Math.max(1, s.width + (right ? ex : left ? -ex : 0)), Math.max(1, s.height + (bottom ? ey : top ? -ey : 0)));
            if (context instanceof FrameObject) {
                if (left || top) {
                    SelectionManager.dispatch(new FrameMoveEvent(new Point(left ? s.x + s.width - size.width : s.x, top ? s.y + s.height - size.height : s.y)));
                }
                SelectionManager.dispatch(new FrameResizeEvent(size, FrameResizeEvent.FREE));
            } else {
                SelectionManager.dispatch(new ShapeResizeEvent(handle, size));
            }
        }
    }
}
