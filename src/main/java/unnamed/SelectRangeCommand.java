package unnamed;

/**
 * Selects between the text positions found under two points. It acts only when the cell already
 * has a selection.
 */
public final class SelectRangeCommand extends SlideElementAction {

    /** The anchor and focus points. */
    private Vector2 anchor, focus;

    /**
     * Instantiates a new select range command.
     *
     * @param context the context
     * @param anchor the anchor
     * @param focus the focus
     */
    public SelectRangeCommand(ActionContext context, Vector2 anchor, Vector2 focus) {
        super(context);
        this.anchor = anchor;
        this.focus = focus;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#execute()
     */
    @Override
    public final void execute() {

        refreshShape();
        CellNode cell = resolveShape(context);
        if (cell != null && cell.getSelection() != null) {
            TextPosition start = cell.editor.getTextModel().findPosition(anchor);
            TextPosition end = cell.editor.getTextModel().findPosition(focus);
            // When either point maps to no position, the selection is left as it was.
            if (start != null && end != null)
                cell.setSelection(new TextSelection(start, end));
        }
    }
}
