/*
 * Sets the selected frame's outline colour when mode is FrameFillEvent.LINE and its fill for any
 * other mode, a null colour meaning none; undo restores both.
 */
package unnamed;

/** Colours the selected frame's fill or outline. */
public final class FrameFillCommand extends FrameEditCommand {
    private final Integer color;
    private final int mode;

    public FrameFillCommand(ActionContext context, Integer color, int mode) {
        super(context);
        this.color = color;
        this.mode = mode;
    }

    @Override
    void change(GroupShape frame) {
        if (mode == FrameFillEvent.LINE) {
            frame.lineColor = color;
        } else {
            frame.fillColor = color;
        }
    }
}
