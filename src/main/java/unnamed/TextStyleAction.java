/*
 * Applies an effect style to a shape's or cell's text as one history change. execute records the
 * selection as text indices on its first run, then resolves the target from the placeholder or the
 * container. It then calls applyBounds; on later runs the range rebuilt from those indices is
 * swapped in for that call and the current one is restored after. The shape, or the cell's parent,
 * is then selected and the tool reactivated before the style node is reselected.
 */
package unnamed;

public final class TextStyleAction extends BaseStyleAction {
	private EffectStyle effectStyle;
	private TextSelection range;
	private boolean applied;
	// selection bounds as indices into the shape text, -1 when there was no selection
	private int startIndex6;
	/**
	 * -2 is the unrecorded state, kept for cells and after a failed lookup.
	 */
	private int endIndex6;
	
	public TextStyleAction(ActionContext ctx, EffectStyle effectStyle, TextSelection range) {
		super(ctx);
		this.effectStyle = effectStyle;
		this.range = range;
		applied = false;
		startIndex6 = -2;
		endIndex6 = -2;
	}
	
	@Override
	public final void onTextChanged(TextParagraph paragraph) {
		paragraph.setEffectStyle(effectStyle);
	}
	
	@Override
	public final void execute() {
		getController().editor.getDocument().getHistory().beginChange();
		
		refreshShape();
		
		CellNode style = resolveShape(actionContext);
		// A present range with isWhole false also gets setEffectStyle on the node directly.
		if (style.getRange() != null && !style.getRange().isWhole()) {
			style.setEffectStyle(effectStyle);
		}

		// on the first run remember the selection as indices
		if (!applied) {
			// A first run without a range stores -1/-1.
			if (style.getRange() == null) {
				startIndex6 = -1;
				endIndex6 = -1;
			} else if (style.getRange().isWhole()) {
				if (TargetKind.shape.equals(this.kind)) {
					try {
						ShapeContainer container = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(container);
						startIndex6 = anchorLUT.indexOf(style.getRange().start);
						endIndex6 = anchorLUT.indexOf(style.getRange().end);
					} catch (Exception ex) {
						ex.printStackTrace();
						startIndex6 = -2;
						endIndex6 = -2;
					}
				}
			}
		}

		ShapeContainer container = style.content.get();
		// The type id is cached in the inherited field; only a value of -1 triggers the lookup.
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
			// -1/-1 means the first run had no range, so applyBounds runs with the range set to
			// null.
			if (startIndex6 == -1 && endIndex6 == -1) {
				changedRange = null;
				useRestore = true;
			} else {
				// Example: recorded 2 and 8 become positions for a new selection; 8 and 2 fail the
				// check and nothing is swapped.
				if (endIndex6 > startIndex6 && startIndex6 >= 0) {
					try {
						ShapeContainer s = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(s);
						TextPosition startP = anchorLUT.positionAt(startIndex6);
						TextPosition endP = anchorLUT.positionAt(endIndex6);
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
			// The caller's original range goes back whether it was replaced by a rebuilt span or
			// by null.
			style.restoreRange(originalRange);
		}
		
		ShapeContainer target = shapeRef;

		if (kind == TargetKind.cell) {
			target = actionContext.content.getParent().get();
		}

		getController().editor.getDocument().getObjectResolver().selectShape(target);
		getController().editor.getActiveTool().setActive(true);

		// Reselection comes after setActive here.
		if (getController().editor.getActiveTool() instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}

		applied = true;
	}
}
