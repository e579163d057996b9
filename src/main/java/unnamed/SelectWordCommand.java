/*
 * Selects the word under a screen point. The text model maps the point to a position. One copy of
 * that position then walks back and another walks forward through the run's text until whitespace.
 * The two copies become the cell's selection, and caret-at-end is cleared. Pending state on the
 * cell is cleared before the lookup.
 */
package unnamed;

public class SelectWordCommand extends SlideElementAction {

    /** The point. */
    private Vector2 point;

    /**
     * Instantiates a new select word command.
     *
     * @param context the context
     * @param point the point
     */
    public SelectWordCommand(ActionContext context, Vector2 point) {
        super(context);
        this.point = point;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#modifiesText()
     */
    @Override
    public final boolean modifiesText() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#execute()
     */
    @Override
    public final void execute() {
        CellNode cell = resolveShape(context);
        if (cell != null) {
            cell.clearPending();
            TextPosition start, end, pos = cell.editor.getTextModel().findPosition(point);
            if (pos != null) {
                end = new TextPosition(pos);
                int last;
                String text = ((TextRun) pos.getElement()).getText();
                int from = pos.getOffset();
                int i = from;
                // pos moves back in step with i. On reaching whitespace it steps forward once, and
                // back again if that step is not valid, so start is the first character after the
                // space.
                while (i > 0) {
                    if (Character.isSpace(text.charAt(i))) {
                        pos.next();
                        if (!pos.isValid())
                            pos.movePrevious();
                        break;
                    }
                    pos.movePrevious();
                    i--;
                }
                start = new TextPosition(pos);
                last = text.length() - 1;
                // end moves forward in step with from and stops one before whitespace or at the
                // last index. For example, in "ab cd" starting at 0, end stops at 1.
                while (from < last) {
                    if (Character.isSpace(text.charAt(from))) {
                        end.movePrevious();
                        break;
                    }
                    end.next();
                    from++;
                }
                pos = new TextPosition(end);
                cell.setSelection(new TextSelection(start, pos));
                cell.setCaretAtEnd(false);
            }
        }
    }
}
