package unnamed;

/**
 * Resize the selected shape by dragging one of its handles (target, a ShapeResizeCommand handle) to
 * the given size; the opposite corner or side stays where it is.
 */
public final class ShapeResizeEvent extends UndoAction {
    public final int target;
    public final Size size;

    public ShapeResizeEvent(int target, Size size) {
        this.target = target;
        this.size = size;
    }
}
