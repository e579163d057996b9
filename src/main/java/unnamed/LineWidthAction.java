/*
 * Sets a line width on a shape's or cell's text within one history change, after first dividing
 * the given width by the placeholder's scale. execute follows the same path as the other style
 * actions here. That path is a direct setWidth on the node, index recording on the first run, the
 * target fields, and applyBounds with an optional swapped range, followed by selection and tool
 * activation.
 */
package unnamed;

public final class LineWidthAction extends BaseStyleAction {
	/**
	 * Width already divided by the placeholder scale when one applies; onTextChanged sets this
	 * value on each paragraph it is given.
	 */
	private int width;
	private TextSelection range;
	private boolean applied;
	// selection bounds as indices into the shape text, -1 when there was no selection
	private int startIndex5;
	private int endIndex5;
	
	public LineWidthAction(ActionContext ctx, int width, TextSelection range) {
		super(ctx);

        // scale the width back by the placeholder's scale
        CellNode style = resolveShape(ctx);
		if (style != null) {
            Placeholder pl = TextBody.ofShape(shapeRef).getProps().getPlaceholder();
            if (pl != null && pl.getNode() != null) {
                ShapeProps shapeProps = (ShapeProps) pl.getNode();
                // Example: width 12 with scale 1.5 gives 8; the int cast truncates, so 10 with
                // scale 3 gives 3.
                float dxdy = shapeProps.getScale();
                // A zero or negative scale is skipped, leaving width 0 for the fallback below.
                if (dxdy > 0) {
                    this.width = (int) (width / dxdy);
                }
            }
		}
        // Falls back to the unscaled width when no scaling happened or the scaled result truncated
        // to 0, e.g. 1 with scale 2.5.
        if (this.width == 0) {
            this.width = width;
        }
		this.range = range;
		applied = false;
		startIndex5 = -2;
		endIndex5 = -2;
	}
	
	@Override
	public final void onTextChanged(TextParagraph paragraph) {
		paragraph.setLineWidth(width);
	}
	
	@Override
	public final void execute() {
		getController().editor.getDocument().getHistory().beginChange();
		
		refreshShape();
		
		CellNode style = resolveShape(actionContext);
		if (style.getRange() != null && !style.getRange().isWhole()) {
			style.setWidth(width);
		}

		// on the first run remember the selection as indices
		if (!applied) {
			if (style.getRange() == null) {
				startIndex5 = -1;
				endIndex5 = -1;
			} else if (style.getRange().isWhole()) {
				// Indices are taken only for the shape kind; for cells they stay -2.
				if (TargetKind.shape.equals(this.kind)) {
					try {
						ShapeContainer container = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(container);
						startIndex5 = anchorLUT.indexOf(style.getRange().start);
						endIndex5 = anchorLUT.indexOf(style.getRange().end);
					} catch (Exception ex) {
						// A failed lookup resets to -2, which the repeat path treats as nothing
						// recorded.
						ex.printStackTrace();
						startIndex5 = -2;
						endIndex5 = -2;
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
			if (startIndex5 == -1 && endIndex5 == -1) {
				changedRange = null;
				useRestore = true;
			} else {
				// Only a forward span with a non-negative start is rebuilt, e.g. 2 and 7;
				// otherwise the node keeps its current range.
				if (endIndex5 > startIndex5 && startIndex5 >= 0) {
					try {
						ShapeContainer s = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(s);
						TextPosition startP = anchorLUT.positionAt(startIndex5);
						TextPosition endP = anchorLUT.positionAt(endIndex5);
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

		if (useRestore) {
			style.restoreRange(originalRange);
		}
		
		ShapeContainer target = shapeRef;

		if (kind == TargetKind.cell) {
			target = actionContext.content.getParent().get();
		}

		getController().editor.getDocument().getObjectResolver().selectShape(target);
		getController().editor.getActiveTool().setActive(true);

		// Here reselection follows setActive, the reverse of LineStyleAction.
		if (getController().editor.getActiveTool() instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}
		
		// Hands the node's current range to restoreRange once more, after selection and tool
		// activation.
		style.restoreRange(style.getRange());
		
		applied = true;
	}
}
