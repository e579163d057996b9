package unnamed;

/** A command on one shape of the selected object; it says whether the shape may be clicked, resized and rotated meanwhile. */
public abstract class ShapeCommand extends Command {
    protected final ShapeContainer shape;

    protected ShapeCommand(ActionContext context, ShapeContainer shape) {
        super(context);
        this.shape = shape;
    }

    public boolean isClickable() {
        return true;
    }

    public boolean isResizable() {
        return true;
    }

    public boolean isRotatable() {
        return true;
    }
}
