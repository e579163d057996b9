package unnamed;

/**
 * Crop the selected picture from one of its handles (target, a ShapeResizeCommand handle): x and y
 * are how far (EMU) that side or corner moves in.
 */
public final class FrameCropEvent extends UndoAction {
    public final int target;
    public final int x;
    public final int y;

    public FrameCropEvent(int target, int x, int y) {
        this.target = target;
        this.x = x;
        this.y = y;
    }
}
