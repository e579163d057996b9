/*
 * Applies a stored text format to the selected shape's text body, or to a table cell's style, and
 * keeps the old format so undo can put it back. The constructor records the cell's height and
 * caret-after flag. execute first calls refreshShape to rebind to the live shape, swaps the
 * format, then calls syncHeight. undo runs the base undo, restores the saved format and calls
 * syncHeight again. For a cell, syncHeight grows or shrinks the enclosing frame by the change in
 * cell height.
 */
package unnamed;

public final class CellHeightSync extends BaseStyleAction {
    private TextFormat previousStyle;
    private TextFormat styleSource;
    private float lastHeight;
    boolean fitToText;

    public CellHeightSync(ActionContext context, TextFormat styleSource) {
        super(context);
        this.styleSource = styleSource;
        CellNode selection = resolveShape(context);
        if (selection != null) {
            // Baseline for syncHeight, which compares each later height against it to get the
            // frame's height change.
            lastHeight = selection.shapeView.getHeight();
            fitToText = selection.isCaretAfter();
        }
    }

    // Redraws the shape and, for a table cell, grows or shrinks the table frame by the cell's height change.
    private void syncHeight() {
        ShapeContainer shapeRef = this.shapeRef;
        // For a cell, the parent view's model is redrawn, not the cell alone, so that neighbouring
        // cells pick up the new size.
        ShapeContainer shape = kind == SlideElementAction.TargetKind.cell ? (ShapeContainer) target.shapeView.getParentView().getModel() : shapeRef;
        getContext().editor.getDocumentView().getRenderer().invalidate(shape);
        if (target.editor.getSelection() instanceof FrameObject) {
            target.editor.focusView(this.shapeRef.getView());
        }
        // The flag is set on the selection as it is now, because refreshShape or selectTarget may
        // have replaced the selected object.
        resolveShape(target.editor.getSelection()).setCaretAfter(fitToText);
        target.editor.getSelection().setNeedsLayout(true);
        if (kind == SlideElementAction.TargetKind.cell) {
            float height = this.shapeRef.getView().getHeight();
            if (height != lastHeight) {
                ShapeNode groupShape = (ShapeNode) this.shapeRef.getView().getParentView().getParentView().getParentView();
                float groupHeight = groupShape.getHeight();
                // New frame height is the old one plus the cell's change: a cell going from 20 to
                // 26 in a 100-high frame gives 106.
                float f = height - lastHeight + groupHeight;
                ShapeResizer resizer = new ShapeResizer((ShapeContainer) groupShape.getModel());
                // Both sides are rounded up to whole units, so a height of 105.2 becomes 106.
                resizer.setSize((int) Math.round(Math.ceil(groupShape.getWidth())), (int) Math.round(Math.ceil(f)));
                target.editor.getDocumentView().getRenderer().invalidate(resizer.getShape());
                target.editor.getSelection().setNeedsLayout(true);
                // Moving the baseline makes the next call, such as the one in undo, resize by the
                // reverse change instead of the same one again.
                lastHeight = height;
            }
        }
    }

    @Override
    public final boolean getOriginalFlag() {
        // Base-class code reads this to restore the caret-after flag on the selection.
        return fitToText;
    }

    @Override
    public final void execute() {
        // The shape may have been rebuilt since construction, so shapeRef and the selection are
        // rebound before the text body is read.
        super.refreshShape();
        TextBlock body = TextBody.of(shapeRef).getBlock();
        Placeholder placeholder = body.getContentNode();
        // The anchor fields cover the content placeholder when the body has one, otherwise the
        // whole shape from its start to its end marker.
        if (placeholder != null) {
            rootNode = placeholder;
            bodyNode = placeholder.getEndMarker();
            anchor = NodeRange.between(placeholder, placeholder.getEndMarker());
            anchorParent = placeholder.getParent();
        } else {
            rootNode = shapeRef;
            bodyNode = shapeRef.getEndMarker();
            anchor = NodeRange.between(shapeRef, shapeRef.getEndMarker());
            anchorParent = shapeRef.getParent();
        }
        ShapeNode groupShape = (ShapeNode) shapeRef.getView();
        if (kind == SlideElementAction.TargetKind.shape) {
            // For a shape, the format of the view's first child is saved. If the view has no
            // children, previousStyle stays null and undo applies null.
            ShapeProperties properties = (ShapeProperties) groupShape.getChildren().getFirstChild();
            if (properties != null) {
                previousStyle = properties.getFormat();
            }
            body.applyFormat(styleSource);
        } else if (kind == SlideElementAction.TargetKind.cell) {
            // For a cell, the table's format is saved as the value to restore, while the new
            // format goes on the cell's style.
            previousStyle = ((TableContainer) groupShape.getOwnerRef()).getFormat();
            body.getCellStyle().applyFormat(styleSource);
        }
        syncHeight();
    }

    @Override
    public final void undo() {
        // The base undo relocates shapeRef and restores the selection first, so the old format is
        // applied to the shape that is live now.
        super.undo();
        TextBlock body = TextBody.of(shapeRef).getBlock();
        if (kind == SlideElementAction.TargetKind.shape) {
            body.applyFormat(previousStyle);
        } else if (kind == SlideElementAction.TargetKind.cell) {
            body.getCellStyle().applyFormat(previousStyle);
        }
        syncHeight();
    }
}
