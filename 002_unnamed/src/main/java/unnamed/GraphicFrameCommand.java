package unnamed;

/** Paste onto a graphic frame's placeholder: the frame's text becomes the clipboard's. */
public final class GraphicFrameCommand extends ShapeReplaceCommand {
    public GraphicFrameCommand(ActionContext context, ShapeHolder shape) {
        super(context, shape);
    }
}
