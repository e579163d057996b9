package unnamed;

/**
 * Selects the shape of a text node as a whole: the caret or range in its text goes, and the shape
 * stays selected for moving, sizing and styling.
 */
public final class ShapeSelectCommand extends Command {
    private final ShapeContainer container;

    public ShapeSelectCommand(ActionContext context, ShapeContainer container) {
        super(context);
        this.container = container;
    }

    @Override
    public void execute() {
        GroupShape shape = container instanceof TextContainer ? ((TextContainer) container).shape : context.shape;
        ActionContext active = context.editor.getActiveContext();
        if (active instanceof CellNode && active.shape == shape) {
            ((CellNode) active).setSelection(null);
        } else {
            context.editor.select(new CellNode(context.selectionManager, context.layer, shape));
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
