package unnamed;

/** Moves the selected frame to the target point. */
public final class FrameMoveCommand extends FrameEditCommand {
    private final Point target;

    public FrameMoveCommand(ActionContext context, Point target) {
        super(context);
        this.target = target;
    }

    @Override
    void change(GroupShape frame) {
        place(frame, target.getX(), target.getY());
    }
}
