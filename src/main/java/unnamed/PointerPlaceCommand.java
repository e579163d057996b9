package unnamed;

/**
 * Puts the caret at a point of the slide (EMU): in the selected text, or, with a frame selected,
 * in the text of the shape or table cell under the point, which becomes the selection.
 */
public final class PointerPlaceCommand extends Command {
    private final int x;
    private final int y;

    /** The container is the text node of the selected shape, or of the one around the frame. */
    public PointerPlaceCommand(ActionContext context, ShapeContainer container, int x, int y) {
        super(context);
        this.x = x;
        this.y = y;
    }

    @Override
    public void execute() {
        if (context instanceof CellNode) {
            ((CellNode) context).placeCaret(SlideRenderer.indexAt(context.shape, x, y));
            return;
        }
        SlidePart slide = context.editor.currentSlide();
        GroupShape shape = slide == null ? null : EditorSession.findTextShape(slide.getShapes(), x, y);
        if (shape != null) {
            CellNode cell = new CellNode(context.selectionManager, context.layer, shape);
            context.editor.select(cell);
            cell.placeCaret(SlideRenderer.indexAt(shape, x, y));
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
