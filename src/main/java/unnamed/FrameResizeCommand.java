package unnamed;

/** Resizes the selected frame from its top left corner, keeping its aspect ratio in KEEP_RATIO mode. */
public final class FrameResizeCommand extends FrameEditCommand {
    private final Size target;
    private final int mode;

    public FrameResizeCommand(ActionContext context, Size target, int mode) {
        super(context);
        this.target = target;
        this.mode = mode;
    }

    @Override
    void change(GroupShape frame) {
        int height = mode == FrameResizeEvent.KEEP_RATIO && frame.width > 0
                ? (int) ((long) frame.height * target.width / frame.width) : target.height;
        frame.width = target.width;
        frame.height = height;
    }
}
