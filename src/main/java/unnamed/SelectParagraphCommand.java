/*
 * Selects text in the active cell without changing it. With fromCell set, the selection runs from
 * offset 0 of the first paragraph's text element to the last character of the last paragraph that
 * has a text element. Otherwise it covers the whole text element under the current selection
 * start. In both modes, the selection is replaced only when both ends were found. Caret-at-end is
 * then cleared.
 */
package unnamed;

public final class SelectParagraphCommand extends SlideElementAction {

    /** The from cell. */
    public boolean fromCell;

    /**
     * Instantiates a new select paragraph command.
     *
     * @param context the context
     */
    public SelectParagraphCommand(ActionContext context) {
        super(context);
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

        TextElement elem;
        TextSelection selection;
        TextPosition start = null, end = null;
        CellNode cell = resolveShape(context);
        if (this.fromCell) {

            if (cell != null) {

                // If the cell's reference no longer holds a shape, no ends are found and the
                // selection is kept.
                ShapeContainer shape = (ShapeContainer) cell.cellRef.get();
                if (shape != null) {
                    TextBody body = TextBody.ofShape(shape);
                    ParagraphList list = body.getRootList().getList();
                    if (list != null) {
                        TextParagraph paragraph1 = list.getFirstParagraph();
                        if (paragraph1 != null) {
                            // start is set only when the first paragraph of the first list has a
                            // text element. Without it, end may still be found, but no selection
                            // is made.
                            elem = paragraph1.getTextElement();
                            if (elem != null)
                                start = new TextPosition(elem, 0);
                        }

                        // Move to the last paragraph list.
                        ParagraphList next = list.getNext();
                        while (next != null) {
                            list = next;
                            next = next.getNext();
                        }

                        // Walk back to the nearest list that has a last paragraph.
                        ParagraphList targetList = list;
                        TextParagraph targetParagraph = null;
                        // Trailing lists with no last paragraph are skipped backwards until one
                        // has a paragraph.
                        while (targetList != null) {
                            targetParagraph = targetList.getLastParagraph();
                            if (targetParagraph != null)
                                break;
                            targetList = targetList.getPrevious();
                        }
                        if (targetParagraph != null) {
                            // Precondition: some paragraph up to here has a text element.
                            while (targetParagraph.getTextElement() == null) {
                                targetParagraph = targetParagraph.getPrevious();
                            }
                            elem = targetParagraph.getTextElement();
                            int j = 0;
                            // end points at the last character: a length of 5 gives offset 4, and
                            // an empty element gives offset 0.
                            if ((j = elem.getLength()) > 0)
                                end = new TextPosition(elem, j - 1);
                            else
                                end = new TextPosition(elem, 0);
                        }
                    }
                }
            }
        } else {
            if (cell != null) {
                selection = cell.getSelection();
                // A bare caret (empty selection) selects nothing in this mode.
                if (selection != null && !selection.isEmpty()) {
                    elem = selection.start.getElement();
                    start = new TextPosition(elem, 0);
                    if (elem.getLength() > 0)
                        end = new TextPosition(elem, elem.getLength() - 1);
                    else
                        end = new TextPosition(elem, 0);
                }
            }
        }
        // Both ends are only set inside branches where cell was non-null, so cell is usable here.
        if (start != null && end != null) {
            cell.setSelection(new TextSelection(start, end));
            cell.setCaretAtEnd(false);
        }
    }
}
