package unnamed;

/** Move the caret to a point of the slide (EMU); with EXTEND in the flags the selection grows to it. */
public class CursorMoveEvent extends UndoAction {
    public static final int EXTEND = 1;
    private final Point point;
    private final int flags;

    public CursorMoveEvent(Point point, int flags) {
        this.point = point;
        this.flags = flags;
    }

    public Point getPoint() {
        return point;
    }

    public int getFlags() {
        return flags;
    }
}
