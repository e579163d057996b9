/*
 * Swaps a value and flag on a shape's body properties, or on the cell properties for a table cell,
 * and keeps the previous pair for undo. execute picks the placeholder or the shape as target,
 * records the old pair and applies the new one. It then selects the shape or the cell's parent and
 * reactivates the tool. undo runs the base undo, which restores the saved paragraphs, and then
 * reapplies the old pair to the same properties.
 */
package unnamed;

public final class CharacterStyleAction extends BaseStyleAction {
	private StyleValue oldValue;
	private Boolean oldFlag;
	private StyleValue newValue;
	private Boolean newFlag;
	/**
	 * Read from the resolved node's flag at construction and returned by getOriginalFlag in place
	 * of the base field; stays false when no node resolves.
	 */
	boolean fitToText;
	
	public CharacterStyleAction(ActionContext ctx, StyleValue newValue, Boolean newFlag) {
		super(ctx);
		
		this.newValue = newValue;
		this.newFlag = newFlag;
		
		CellNode style = resolveShape(ctx);
		if (style != null) {
			fitToText = style.getFlag();
		}
	}

	@Override
	public final boolean getOriginalFlag() {
		return fitToText;
	}
	
	@Override
	public final void execute() {
        refreshShape();
        BodyProps bodyProps = TextBody.ofShape(shapeRef).getProps();
        Placeholder pl = bodyProps.getPlaceholder();

        // A placeholder in the body properties takes priority: its offset, resolved format and
        // index become the target fields, otherwise the shape's own are used.
        if (pl != null) {
            targetShape = pl;
            targetOffset = pl.getOffset();
            targetFormat = StyleResolver.resolve(pl, pl.getOffset());
            targetIndex = pl.getIndex();
        } else {
        	targetShape = shapeRef;
            targetOffset = shapeRef.getOffset();
            targetFormat = StyleResolver.resolve(shapeRef, shapeRef.getOffset());
            targetIndex = shapeRef.getIndex();
        }
        
        // The node is read as a group shape for both kinds.
        GroupShape p = (GroupShape) shapeRef.getNode();

        // remember the old format for undo, then apply the new one
        if (kind == TargetKind.shape) {
            ShapeProps shapeProps = (ShapeProps) p.getProperties().getRawValue();
            // With no raw properties, oldValue and oldFlag stay null, and undo applies that null
            // pair.
            if (shapeProps != null) {
                oldValue = shapeProps.getValue();
                oldFlag = shapeProps.getFlag();
            }

            bodyProps.applyFormat(newValue, newFlag);
        } else if (kind == TargetKind.cell) {
            // For cells the old format comes from the cell properties, where the new one goes.
            oldValue = bodyProps.getCellProps().getValue();
            oldFlag = bodyProps.getCellProps().getFlag();
            bodyProps.getCellProps().applyFormat(newValue, newFlag);
        }
        
		ShapeContainer target = shapeRef;

		if (kind == TargetKind.cell) {
			// For a cell the selection goes to the parent of the context's content rather than to
			// shapeRef.
			target = actionContext.content.getParent().get();
		}

        getController().editor.getDocument().getObjectResolver().selectShape(target);

		if (getController().editor.getActiveTool() instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}
		
		getController().editor.getActiveTool().setActive(true);
	}
	
	@Override
	public final void undo() {
		super.undo();
        BodyProps bodyProps = TextBody.ofShape(shapeRef).getProps();
        if (kind == TargetKind.shape) {
            bodyProps.applyFormat(oldValue, oldFlag);
        } else if (kind == TargetKind.cell) {
            bodyProps.getCellProps().applyFormat(oldValue, oldFlag);
        }

        ShapeContainer target = shapeRef;
		if (kind == TargetKind.cell) { 
			target = actionContext.content.getParent().get();
		}
        getController().editor.getDocument().getObjectResolver().selectShape(target);
        getController().editor.getActiveTool().setActive(true);
	}
}
