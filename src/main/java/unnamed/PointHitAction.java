/*
 * Places the text caret at a screen point inside a shape or table cell. The constructor finds the
 * shape under the point on the slide shown at that moment. execute converts the point to document
 * coordinates and asks the cell's hit tester for a text position. When a position is found, the
 * caret goes before or after the hit character, depending on the point. Otherwise a paragraph
 * under the point is selected whole, or the caret goes to the start of the body's first paragraph,
 * which is created if the body is empty.
 */
package unnamed;

public final class PointHitAction extends SlideElementAction {
    private int xPos;
    private int yPos;
    private ShapeNode hitShape;

    public PointHitAction(ActionContext selectable, int xPos, int yPos) {
        super(selectable);
        this.xPos = xPos;
        this.yPos = yPos;
        // The hit test uses the slide current at construction; hitShape is not looked up again in
        // execute.
        int slideIndex = selectable.editor.getDocumentView().getSlideNavigator().getCurrentIndex();
        hitShape = NodeUtil.findShapeAt((ShapeNode) selectable.editor.getDocumentView().getSlideViews().getSlideView(slideIndex).getCanvas().getRootView(), this.xPos, this.yPos);
    }

    @Override
    public final boolean isClickable() {
        return false;
    }

    @Override
    public final void execute() {
        refreshShape();
        if (hitShape != null) {
            CellNode cell = resolveShape(target);
            if (cell != null && shapeRef != null) {
                // Screen coordinates are converted to document units and truncated to int before
                // hit testing.
                Vector2 point = new Vector2((int) UnitConverter.toDocumentX(xPos), (int) UnitConverter.toDocumentY(yPos));
                HitTester hitTester = cell.editor.getHitTester();
                TextPosition position = hitTester.findPosition(point);
                if (position != null) {
                    // The caret side is settled before select, so the new selection is drawn on
                    // the correct side of the character.
                    updateFitAtPoint(position, point, cell.isVertical(), hitTester.isTrailingHit());
                    cell.select(new TextSelection(position));
                } else {
                    ParagraphView paragraphNode = (ParagraphView) NodeUtil.findEnclosing(hitTester.findView(point), ParagraphView.class);
                    if (paragraphNode != null) {
                        if (NodeUtil.isWholeParagraph(paragraphNode, true)) {
                            cell.select(new ShapeTextLink(paragraphNode));
                        } else {
                            RunNode runNode = TextBody.of(shapeRef).getBlock().getParagraphs();
                            TextParagraph run = runNode.getFirstParagraph();
                            // An empty body gets a new paragraph; the part is marked modified and
                            // the slide root is redrawn so the paragraph exists before the caret
                            // is put in it.
                            if (run == null) {
                                run = runNode.addParagraph(true);
                                markModified();
                                getContext().editor.getDocumentView().getRenderer().invalidate((ShapeContainer) shapeRecord.getRootNode());
                            }
                            TextPosition start = run.getPosition(0);
                            cell.select(new TextSelection(start));
                        }
                    }
                }
            }
        }
    }
}
