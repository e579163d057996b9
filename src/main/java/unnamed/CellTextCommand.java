/*
 * Moves the caret of the active table cell one step forward or back and repaints its shape. The
 * signs of dx and dy choose the direction. execute resolves the cell and copies the selection
 * start into savedStart. It then moves that start position through TextBody.moveNext/moveBack or
 * the static advanceCaret helper. The cell's caret-at-end flag changes before the position does,
 * so getting past the last character of a line or run takes two steps: the first sets the flag,
 * the second moves on and clears it. After moving, it commits, clears the cell's pending state and
 * invalidates the shape on the renderer.
 */
package unnamed;

public final class CellTextCommand extends SlideElementAction {

    /** The saved start. */
    private TextPosition savedStart;

    /** The dx. */
    private int dx;

    /** The dy. */
    private int dy;

    /**
     * Instantiates a new cell text command.
     *
     * @param context the context
     * @param dx the dx
     * @param dy the dy
     */
    public CellTextCommand(ActionContext context, int dx, int dy) {
        super(context);
        // Only the signs of dx and dy are tested: a positive value moves forward, a negative one
        // moves back, and dy also picks the up or down trace message.
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * Advance caret.
     *
     * @param cell the cell
     * @param position the position
     */
    private static void advanceCaret(CellNode cell, TextPosition position) {
        // Called when the caret is on the last position of its element. The first call only sets
        // caret-at-end. A later call either removes the run or moves to the next paragraph list,
        // and both of those clear the flag.
        if (!cell.isCaretAtEnd()) {
            cell.setCaretAtEnd(true);
        } else {
            TextParagraph paragraph = new TextParagraph((TextRun) position.getElement());
            // If the paragraph has a predecessor, the body is pruned and the run at the position
            // is removed.
            if (paragraph.getPrevious() != null) {
                paragraph.getList().getBody().prune();
                CaretOps.removeRun(position);
                cell.setCaretAtEnd(false);
            } else {
                // Otherwise the position is overwritten in place with the first position of the
                // next list's text list. With no next list, the flag stays set and the caret stays
                // where it is.
                ParagraphList list = paragraph.getList().getNext();
                if (list != null) {
                    TextPosition nextPosition = list.getTextList(true).getPositionAt(0);
                    position.set(nextPosition.getElement(), nextPosition.getOffset());
                    cell.setCaretAtEnd(false);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see SlideElementAction#execute()
     */
    @Override
    public final void execute() {

        CellNode cell;
        TextSelection selection;
        // The shape is refreshed before the cell is resolved. With no cell, no selection or no
        // shape reference, nothing happens at all, not even a repaint.
        refreshShape();
        cell = resolveShape(context);
        if (cell != null) {
            selection = cell.getSelection();
            if (selection != null && shapeRef != null) {

                TextBody.ofShape(shapeRef);
                // start is the selection's own position object, so the set calls below change it
                // in place. savedStart is a separate copy taken before any move.
                TextPosition start = selection.start;
                savedStart = new TextPosition(start.getElement(), start.getOffset());
                TextParagraph paragraph = new TextParagraph((TextRun) start.getElement());
                // Forward wins whenever either delta is positive. For example, dx = 1 with dy = -1
                // moves forward.
                if (dx > 0 || dy > 0) {
                    LayoutNode layout = (LayoutNode) cell.editor.getTextModel().findLayout(start);
                    if (layout != null) {
                        // At the last position of the element, the enclosing groups decide whether
                        // the caret can still step forward inside the layout.
                        if (start.isLast()) {

                            GroupShape group = layout.getParentGroup();
                            boolean colHit = false;
                            // Outside any group, or directly inside a table row or cell, there is
                            // nothing further to step into, so advanceCaret handles it.
                            if (group == null) {
                                advanceCaret(cell, start);
                            } else if (group instanceof TableRow || group instanceof TableCell) {
                                advanceCaret(cell, start);
                            } else {
                                // A non-empty enclosing layout lets the caret step forward inside it.
                                while (group != null && !(group instanceof TableRow) && !(group instanceof TableCell)) {
                                    if (((LayoutNode) group).getCellLength() != 0) {
                                        TextBody.moveNext(start);
                                        cell.setCaretAtEnd(false);
                                        colHit = true;
                                        break;
                                    }
                                    group = group.getParentGroup();
                                }
                                // No enclosing layout up to a table row or cell, or up to the top,
                                // had content, so the caret falls back to advanceCaret.
                                if (!colHit) {
                                    advanceCaret(cell, start);
                                }
                            }
                        } else if (start.getOffset() + 1 == layout.getLineStart() + layout.getLineEnd()) {
                            if (!cell.isCaretAtEnd()) {
                                cell.setCaretAtEnd(true);

                            } else {
                                TextBody.moveNext(start);
                                cell.setCaretAtEnd(false);
                            }
                        } else {
                            // Anywhere else on the line, the caret moves forward and the flag is
                            // left as it is.
                            TextBody.moveNext(start);
                        }
                    }
                    // Trace output on standard out. It changes no state.
                    System.out.print("TextMoveMarker right\n");
                } else if (dx < 0 || dy < 0) {
                    // Moving back from caret-at-end only clears the flag and does not change the
                    // offset.
                    if (cell.isCaretAtEnd()) {
                        cell.setCaretAtEnd(false);
                    } else if (start.isFirst() && paragraph.getNext() == null) {

                        // At the first position of a paragraph that has no next paragraph, the
                        // caret moves into the previous paragraph list. If there is none, it stays
                        // put.
                        ParagraphList list = paragraph.getList().getPrevious();
                        if (list != null) {
                            paragraph = list.getFirstParagraph();
                            // A list with no paragraphs puts the caret at offset 0 of its text
                            // element.
                            if (paragraph == null) {
                                start.set(list.getTextList(true).getTextElement(), 0);
                            } else {
                                TextParagraph lastParagraph = null;
                                while (paragraph != null) {
                                    lastParagraph = paragraph;
                                    paragraph = paragraph.getNext();
                                }
                                if (lastParagraph == null)
                                    lastParagraph = list.getTextList(true);
                                int length = lastParagraph.getTextLength();
                                // The caret lands on the last character, e.g. length 4 gives
                                // offset 3 with caret-at-end set. Length 0 gives offset 0 and
                                // leaves the flag unchanged.
                                start.set(lastParagraph.getTextElement(), length > 0 ? length - 1 : 0);
                                if (length > 0)
                                    cell.setCaretAtEnd(true);
                            }
                        }
                    } else {
                        LayoutNode layout = (LayoutNode) cell.editor.getTextModel().findLayout(start);
                        // moveBack runs in every case here. Caret-at-end is also set only when the
                        // offset equals the line start and the layout has no cell content.
                        if (layout != null && start.getOffset() == layout.getLineStart() && layout.getCellContent() == null) {
                            cell.setCaretAtEnd(true);
                        }
                        TextBody.moveBack(start);
                    }
                    System.out.print("TextMoveMarker left\n");
                }

                // dy only adds a trace message here; the branches above have already moved the
                // position.
                if (dy > 0) {
                    System.out.print("TextMoveMarker down\n");
                } else if (dy < 0) {
                    System.out.print("TextMoveMarker up\n");
                }

                // The order is: commit, then clear the cell's pending state, then invalidate the
                // shape so it is repainted.
                commitChanges();
                cell.clearPending();
                getContext().editor.getDocument().getRenderer().invalidate(shapeRef);
            }
        }

    }
}
