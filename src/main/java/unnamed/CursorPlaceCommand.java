package unnamed;

/** Puts the caret of the selected text at a point of the slide (EMU). */
public final class CursorPlaceCommand extends Command {
    private final int x;
    private final int y;

    public CursorPlaceCommand(ActionContext context, int x, int y) {
        super(context);
        this.x = x;
        this.y = y;
    }

    @Override
    public void execute() {
        if (context instanceof CellNode) {
            ((CellNode) context).placeCaret(SlideRenderer.indexAt(context.shape, x, y));
        }
    }

    @Override
    public boolean modifiesText() {
        return false;
    }
}
