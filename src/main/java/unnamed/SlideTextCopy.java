/*
 * Copies the text selected in a shape or table cell into the document's text type resolver, tagged
 * with the source slide's id. Only the first execute copies; runCount stops later calls, and undo
 * does nothing. The copy runs from the run holding the start to the end marker of the run holding
 * the end. It then finds the first and last copied runs and trims the text before the start offset
 * and after the end offset.
 */
package unnamed;

public final class SlideTextCopy extends ShapeCommand {
    private int runCount = 0;

    public SlideTextCopy(ActionContext selectable, ShapeContainer shape) {
        super(selectable, shape);
    }

    /**
     * With before set, the first offset characters are deleted. Otherwise everything after offset
     * is deleted: for a 10-character run and offset 3, before keeps characters 3 to 9 and after
     * keeps 0 to 3.
     */
    private static void trimText(ShapeContainer shape, TextPosition position, boolean before) {
        if (before) {
            TextParagraph paragraph = new TextParagraph(shape);
            int offset = position.getOffset();
            // Offset 0 or an offset past the text leaves the run as it is.
            if (offset > 0 && paragraph.getTextLength() >= offset) {
                paragraph.deleteText(0, offset);
            }
        } else {
            TextParagraph paragraph = new TextParagraph(shape);
            int remaining = paragraph.getTextLength() - (position.getOffset() + 1);
            if (remaining >= 0) {
                paragraph.deleteText(position.getOffset() + 1, remaining);
            }
        }
    }

    /**
     * Steps forward from the run the position is in to the nearest A2006_R node: that run.
     */
    private static Placeholder findParagraph(TextPosition position) {
        TextRangeIterator iterator = new TextRangeIterator((Placeholder) position.getRunNode().getParent());
        while (!iterator.current.getType().equals(ElementType.A2006_R)) {
            iterator.stepForward();
        }
        return iterator.current;
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    @Override
    public final boolean isResizable() {
        return false;
    }

    @Override
    public final boolean isRotatable() {
        return false;
    }

    @Override
    public final void execute() {
        ShapeContainer copied = null;
        if (runCount == 0) {
            runCount++;
            ActionContext source = this.target;
            CellNode cell;
            if (source instanceof CellNode) {
                cell = (CellNode) source;
            } else if (source instanceof TableSelection && ((TableSelection) source).hasCellSelection()) {
                // For a table selection the first selected item is taken as the cell.
                cell = (CellNode) source.getSelectedItems().get(0);
            } else {
                cell = null;
            }
            if (cell != null) {
                TextSelection range = cell.getRange();
                if (range != null) {
                    ShapeContainer shapeNode = (ShapeContainer) cell.shapeView.getModel();
                    if (shapeNode != null) {
                        TextTypeResolver typeResolver = shapeNode.getDocument().resources.getTextTypeResolver();
                        TextPosition startPos = range.start;
                        TextPosition endPos = range.end;
                        TextBodyRange bodyRange = new TextWriter().copy(findParagraph(startPos), findParagraph(endPos).getEndMarker());
                        ShapeContainer endCopy;
                        if (bodyRange != null && bodyRange.getCount() > 0) {
                            // Copied runs are found by stepping forward from the last copied node
                            // and backward from the first one, so the trims act on the copies and
                            // not on the slide's own text.
                            TextRangeIterator iterator = new TextRangeIterator(bodyRange.getLast());
                            while (!iterator.current.getType().equals(ElementType.A2006_R)) {
                                iterator.stepForward();
                            }
                            endCopy = (ShapeContainer) iterator.current;
                        } else {
                            endCopy = null;
                        }
                        trimText(endCopy, endPos, false);
                        if (bodyRange != null && bodyRange.getCount() > 0) {
                            TextRangeIterator iterator = new TextRangeIterator(bodyRange.getFirst());
                            while (!iterator.current.getType().equals(ElementType.A2006_R)) {
                                iterator.stepBackward();
                            }
                            copied = (ShapeContainer) iterator.current;
                        }
                        trimText(copied, startPos, true);
                        // The trimmed range is stored together with the id of the slide it came
                        // from under the attribute srcSlide.
                        typeResolver.put(bodyRange);
                        typeResolver.setAttribute("srcSlide", shapeNode.getContainer().getPart().slideId);
                    }
                }
            }
        }
    }

    @Override
    public final void undo() {
    }
}
