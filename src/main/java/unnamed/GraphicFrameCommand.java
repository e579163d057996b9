package unnamed;

/** Paste onto the selected graphic frame: its text becomes the clipboard's. */
public final class GraphicFrameCommand extends ShapeReplaceCommand {
    public GraphicFrameCommand(ActionContext context, ShapeHolder shape) {
        super(context, shape, context.shape);
    }
}
