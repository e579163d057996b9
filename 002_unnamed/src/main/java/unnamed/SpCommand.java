package unnamed;

/** Paste onto a plain shape (p:sp) that holds the caret without text to keep: its text becomes the clipboard's. */
public final class SpCommand extends ShapeReplaceCommand {
    public SpCommand(ActionContext context, ShapeHolder shape) {
        super(context, shape);
    }
}
