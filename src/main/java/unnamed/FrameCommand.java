/*
 * Sets the selected frame's top left corner and size in one undoable edit; FrameEditCommand saves
 * the old box before change runs.
 */
package unnamed;

/** Sets the selected frame's box. */
public final class FrameCommand extends FrameEditCommand {
    private final Size target;
    private final int x;
    private final int y;

    public FrameCommand(ActionContext context, Size target, int x, int y) {
        super(context);
        this.target = target;
        this.x = x;
        this.y = y;
    }

    @Override
    void change(GroupShape frame) {
        // Moves by the offset from the current corner first, then sets the size.
        place(frame, x, y);
        frame.width = target.width;
        frame.height = target.height;
    }
}
