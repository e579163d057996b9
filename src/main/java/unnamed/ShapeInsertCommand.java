package unnamed;

/**
 * Puts a new shape on a slide, over the shapes already there, with the next free id. Undo takes it
 * off again.
 */
public abstract class ShapeInsertCommand extends Command {
    private final ShapeHolder target;
    private GroupShape tree;
    GroupShape inserted;

    /**
     * The target is the selected slide's placeholder as the handler found it; the shape goes on the
     * slide it belongs to, or on the current slide when it is not a node of a slide.
     */
    protected ShapeInsertCommand(ActionContext context, ShapeHolder target) {
        super(context);
        this.target = target;
    }

    /** The new shape, placed and sized on a slide of the document. */
    protected abstract GroupShape create(PresentationDocument doc);

    @Override
    public void execute() {
        PresentationDocument doc = context.editor.getSlideList().getDocument();
        SlidePart slide = context.editor.currentSlide();
        if (target instanceof TextContainer) {
            GroupShape top = ((TextContainer) target).shape;
            while (top.getParent() != null) {
                top = top.getParent();
            }
            for (SlidePart s : doc.slides) {
                if (s.root == top) {
                    slide = s;
                }
            }
        }
        if (slide == null) {
            return;
        }
        tree = slide.root;
        inserted = create(doc);
        inserted.id = maxId(tree) + 1;
        if (inserted.name == null) {
            inserted.name = "Shape " + inserted.id;
        } else {
            inserted.name += " " + inserted.id;
        }
        tree.add(inserted);
        slide.modified = true;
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
