package unnamed;

/**
 * Crops the selected picture: the dragged side or corner moves in by x and y, the frame shrinks by
 * as much, and the part of the image cut off (in 1/100000 of the image, as a:srcRect) grows with it.
 */
public final class FrameCropCommand extends FrameEditCommand {
    private final int handle;
    private final int x;
    private final int y;

    public FrameCropCommand(ActionContext context, int handle, int x, int y) {
        super(context);
        this.handle = handle;
        this.x = x;
        this.y = y;
    }

    @Override
    void change(GroupShape frame) {
        if (!(frame instanceof PictureShape) || frame.width <= 0 || frame.height <= 0) {
            return;
        }
        int[] crop = ((PictureShape) frame).crop;
        // The share of the image that one EMU of the frame shows.
        double perX = (100000.0 - crop[0] - crop[2]) / frame.width;
        double perY = (100000.0 - crop[1] - crop[3]) / frame.height;
        boolean left = handle == ShapeResizeCommand.TOP_LEFT || handle == ShapeResizeCommand.LEFT || handle == ShapeResizeCommand.BOTTOM_LEFT;
        boolean right = handle == ShapeResizeCommand.TOP_RIGHT || handle == ShapeResizeCommand.RIGHT || handle == ShapeResizeCommand.BOTTOM_RIGHT;
        boolean top = handle == ShapeResizeCommand.TOP_LEFT || handle == ShapeResizeCommand.TOP || handle == ShapeResizeCommand.TOP_RIGHT;
        boolean bottom = handle == ShapeResizeCommand.BOTTOM_LEFT || handle == ShapeResizeCommand.BOTTOM || handle == ShapeResizeCommand.BOTTOM_RIGHT;
        int dx = left || right ? Math.min(x, frame.width - 1) : 0;
        int dy = top || bottom ? Math.min(y, frame.height - 1) : 0;
        crop[left ? 0 : 2] += (int) Math.round(dx * perX);
        crop[top ? 1 : 3] += (int) Math.round(dy * perY);
        frame.x += left ? dx : 0;
        frame.y += top ? dy : 0;
        frame.width -= dx;
        frame.height -= dy;
    }
}
