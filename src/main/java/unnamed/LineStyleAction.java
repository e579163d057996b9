/*
 * Applies a line style to a shape's or cell's text within one history change. execute may call
 * setLineStyle on the node directly, records the selection as text indices on its first run and
 * fills the target fields. It then passes the node to applyBounds, swapping in the remembered
 * range around that call on later runs. Afterwards it reselects the style node under a text tool,
 * selects the shape or the cell's parent and reactivates the tool.
 */
package unnamed;

public final class LineStyleAction extends BaseStyleAction {
	private LineStyle lineStyle;
	private TextSelection range;
	private boolean applied;
	// selection bounds as indices into the shape text, -1 when there was no selection
	private int startIndex2;
	/**
	 * -2 means not recorded: it is the starting value and the value after a failed lookup, and it
	 * blocks the repeat path.
	 */
	private int endIndex2;
	
	public LineStyleAction(ActionContext ctx, LineStyle lineStyle, TextSelection range) {
		super(ctx);
		this.lineStyle = lineStyle;
		this.range = range;
		applied = false;
		startIndex2 = -2;
		endIndex2 = -2;
	}
	
	@Override
	public final void onTextChanged(TextParagraph paragraph) {
		paragraph.setLineStyle(lineStyle);
	}
	
	@Override
	public final void execute() {
		// The change is opened through actionContext.editor, where the other steps use
		// getController().editor.
		actionContext.editor.getDocument().getHistory().beginChange();
		
		refreshShape();
		
		CellNode style = resolveShape(actionContext);
		if (style.getRange() != null && !style.getRange().isWhole()) {
			style.setLineStyle(lineStyle);
		}

		// on the first run remember the selection as indices
		if (!applied) {
			if (style.getRange() == null) {
				startIndex2 = -1;
				endIndex2 = -1;
			} else if (style.getRange().isWhole()) {
				// Only the shape kind records indices; a cell keeps -2.
				if (TargetKind.shape.equals(this.kind)) {
					try {
						ShapeContainer container = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(container);
						startIndex2 = anchorLUT.indexOf(style.getRange().start);
						endIndex2 = anchorLUT.indexOf(style.getRange().end);
					} catch (Exception ex) {
						ex.printStackTrace();
						startIndex2 = -2;
						endIndex2 = -2;
					}
				}
			}
		}

		ShapeContainer container = style.content.get();
		if (typeId == -1) {
			String typeName = container.getTypeInfo().getDefinition().name;
			ObjectTypeResolver resolver = (ObjectTypeResolver) getController().editor.getDocument().getObjectResolver();
			typeId = resolver.getTypes().getTypeTable().lookupId(typeName);
		}

        BodyProps bodyProps = TextBody.ofShape(container).getProps();
        Placeholder pl = bodyProps.getPlaceholder();
        if (pl != null) {
            targetShape = pl;
            targetOffset = pl.getOffset();
            targetFormat = StyleResolver.resolve(pl, pl.getOffset());
            targetIndex = pl.getIndex();
        } else {
        	targetShape = container;
            targetOffset = container.getOffset();
            targetFormat = StyleResolver.resolve(container, container.getOffset());
            targetIndex = container.getIndex();
        }

		// on a repeated run apply to the remembered selection, then restore the current one
		TextSelection originalRange = style.getRange();
		TextSelection changedRange = null;
		boolean useRestore = false;

		if (applied && (style.getRange() != null) && !style.getRange().isWhole()) {
			// -1/-1 comes from a first run without a range: applyBounds then runs with the node's
			// range set to null.
			if (startIndex2 == -1 && endIndex2 == -1) {
				changedRange = null;
				useRestore = true;
			} else {
				// Example: indices 4 and 9 become positions via positionAt; equal or negative
				// indices skip the rebuild.
				if (endIndex2 > startIndex2 && startIndex2 >= 0) {
					try {
						ShapeContainer s = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(s);
						TextPosition startP = anchorLUT.positionAt(startIndex2);
						TextPosition endP = anchorLUT.positionAt(endIndex2);
						changedRange = new TextSelection(startP, endP);
						useRestore = true;
					} catch (Exception ex) {
						ex.printStackTrace();
						changedRange = null;
					}
				}
			}
		}
		
		if (useRestore) {
			style.setRange(changedRange);
		}
		
		applyBounds(style);

		// restoreRange puts the caller's selection back after applyBounds worked on the swapped
		// one.
		if (useRestore) {
			style.restoreRange(originalRange);
		}
		
		EditTool tool = getController().editor.getActiveTool();

		if (tool instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}
		
		ShapeContainer target = shapeRef;

		if (kind == TargetKind.cell) {
			target = actionContext.content.getParent().get();
		}

		getController().editor.getDocument().getObjectResolver().selectShape(target);
		getController().editor.getActiveTool().setActive(true);

		// Marks the first run done; the recorded indices are not refreshed afterwards.
		applied = true;
	}
}
