package unnamed;

/** Gives a shape the fill and outline of the options; undo puts back the ones it had. */
public class SimpleAction extends Command {
    private final ShapeContainer source;
    private final ActionOptions options;
    private ActionOptions previous;

    public SimpleAction(ActionContext context, ShapeContainer source, ActionOptions options) {
        super(context);
        this.source = source;
        this.options = options;
    }

    /** The shape of the source's text, else the selected one. */
    private GroupShape shape() {
        return source instanceof TextContainer ? ((TextContainer) source).shape : context.shape;
    }

    @Override
    public void execute() {
        GroupShape shape = shape();
        previous = new ActionOptions(shape.fillColor, shape.lineColor, shape.lineWidth);
        apply(shape, options);
    }

    @Override
    public void undo() {
        if (previous != null) {
            apply(shape(), previous);
        }
    }

    private static void apply(GroupShape shape, ActionOptions options) {
        shape.fillColor = options.fillColor;
        shape.lineColor = options.lineColor;
        shape.lineWidth = options.lineWidth;
    }
}
