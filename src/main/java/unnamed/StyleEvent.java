package unnamed;

/**
 * Give the selected shape a style of the style gallery: the point's x is the gallery's column (its
 * colour), its y the row (how strong the style is).
 */
public final class StyleEvent extends UndoAction {
    private final Point point;

    public StyleEvent(Point point) {
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }
}
