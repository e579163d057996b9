package unnamed;

/** Paste onto the selected plain shape (p:sp): its text becomes the clipboard's. */
public final class SpCommand extends ShapeReplaceCommand {
    public SpCommand(ActionContext context, ShapeHolder shape) {
        super(context, shape, context.shape);
    }
}
