package unnamed;

/** An edit of the selected frame's box, colours or crop; undo puts them back as they were. */
abstract class FrameEditCommand extends Command {
    private int[] box;
    private Integer fill;
    private Integer line;
    private int[] crop;

    FrameEditCommand(ActionContext context) {
        super(context);
    }

    @Override
    public final void execute() {
        GroupShape frame = context.shape;
        box = new int[] {frame.x, frame.y, frame.width, frame.height};
        fill = frame.fillColor;
        line = frame.lineColor;
        crop = frame instanceof PictureShape ? ((PictureShape) frame).crop.clone() : null;
        change(frame);
    }

    abstract void change(GroupShape frame);

    /** Moves the frame, and a table's rows and cells with it. */
    static void place(GroupShape frame, int x, int y) {
        ShapeMoveCommand.translate(frame, x - frame.x, y - frame.y);
    }

    @Override
    public final void undo() {
        GroupShape frame = context.shape;
        place(frame, box[0], box[1]);
        frame.width = box[2];
        frame.height = box[3];
        frame.fillColor = fill;
        frame.lineColor = line;
        if (crop != null) {
            ((PictureShape) frame).crop = crop;
        }
    }
}
