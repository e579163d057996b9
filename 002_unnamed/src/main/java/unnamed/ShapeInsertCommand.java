package unnamed;

/**
 * Puts a new shape on a slide, over the shapes already there, with the next free id. Undo takes it
 * off again.
 */
public abstract class ShapeInsertCommand extends Command {
    private final Object target;
    private GroupShape tree;
    GroupShape inserted;

    /**
     * The target is the selected slide's shape tree as the handler found it; when it is not one
     * this model knows, the current slide's tree is used.
     */
    protected ShapeInsertCommand(ActionContext context, Object target) {
        super(context);
        this.target = target;
    }

    /** The new shape, placed and sized on a slide of the document. */
    protected abstract GroupShape create(PresentationDocument doc);

    @Override
    public void execute() {
        if (target instanceof TextContainer && !(((TextContainer) target).shape instanceof TableCell)) {
            tree = ((TextContainer) target).shape;
        } else {
            SlidePart slide = context.editor.currentSlide();
            tree = slide == null ? null : slide.root;
        }
        if (tree == null) {
            return;
        }
        inserted = create(context.editor.getSlideList().getDocument());
        GroupShape top = tree;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        inserted.id = maxId(top) + 1;
        if (inserted.name == null) {
            inserted.name = "Shape " + inserted.id;
        } else {
            inserted.name += " " + inserted.id;
        }
        tree.add(inserted);
    }

    @Override
    public void undo() {
        if (tree != null) {
            tree.getChildren().remove(inserted);
        }
    }

    private static int maxId(GroupShape shape) {
        int id = shape.id;
        for (GroupShape child : shape.getChildren()) {
            id = Math.max(id, maxId(child));
        }
        return id;
    }
}
