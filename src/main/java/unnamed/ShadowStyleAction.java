/*
 * Applies a shadow style to a shape's or cell's text within one history change. On its first run
 * execute stores the selection as text indices. It then fills the target fields from the
 * placeholder or container and passes the node to applyBounds; later runs may swap in the range
 * rebuilt from those indices for that call. It finishes by reselecting the style node under a text
 * tool, selecting the shape or the cell's parent and reactivating the tool.
 */
package unnamed;

public final class ShadowStyleAction extends BaseStyleAction {
	private ShadowStyle shadowStyle;
	private TextSelection range;
	private boolean applied;
	// selection bounds as indices into the shape text, -1 when there was no selection
	private int startIndex4;
	/**
	 * -2 until a first run records -1 (no range) or looked-up indices; -2 makes the repeat path
	 * skip.
	 */
	private int endIndex4;
	
	public ShadowStyleAction(ActionContext ctx, ShadowStyle shadowStyle, TextSelection range) {
		super(ctx);
		this.shadowStyle = shadowStyle;
		this.range = range;
		applied = false;
		startIndex4 = -2;
		endIndex4 = -2;
	}
	
	@Override
	public final void onTextChanged(TextParagraph paragraph) {
		paragraph.setShadowStyle(shadowStyle);
	}
	
	@Override
	public final void execute() {
		getController().editor.getDocument().getHistory().beginChange();
		
		refreshShape();
		
		CellNode style = resolveShape(actionContext);
		// When a range exists and isWhole is false, the shadow is also set on the node itself.
		if (style.getRange() != null && !style.getRange().isWhole()) {
			style.setShadowStyle(shadowStyle);
		}

		// on the first run remember the selection as indices
		if (!applied) {
			if (style.getRange() == null) {
				startIndex4 = -1;
				endIndex4 = -1;
			} else if (style.getRange().isWhole()) {
				if (TargetKind.shape.equals(this.kind)) {
					try {
						ShapeContainer container = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(container);
						startIndex4 = anchorLUT.indexOf(style.getRange().start);
						endIndex4 = anchorLUT.indexOf(style.getRange().end);
					} catch (Exception ex) {
						ex.printStackTrace();
						startIndex4 = -2;
						endIndex4 = -2;
					}
				}
			}
		}

		ShapeContainer container = style.content.get();
		// The type id is looked up by the container's type name only while it is still -1.
		if (typeId == -1) {
			String typeName = container.getTypeInfo().getDefinition().name;
			ObjectTypeResolver resolver = (ObjectTypeResolver) getController().editor.getDocument().getObjectResolver();
			typeId = resolver.getTypes().getTypeTable().lookupId(typeName);
		}

        BodyProps bodyProps = TextBody.ofShape(container).getProps();
        Placeholder pl = bodyProps.getPlaceholder();
        // A placeholder overrides the container as the source of offset, format and index.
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
			// No range on the first run: the style is applied with the node's range cleared.
			if (startIndex4 == -1 && endIndex4 == -1) {
				changedRange = null;
				useRestore = true;
			} else {
				// E.g. 0 and 6 rebuild a span over those indices; an exception leaves useRestore
				// false.
				if (endIndex4 > startIndex4 && startIndex4 >= 0) {
					try {
						ShapeContainer s = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(s);
						TextPosition startP = anchorLUT.positionAt(startIndex4);
						TextPosition endP = anchorLUT.positionAt(endIndex4);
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
		
		// The text tool check happens before selectShape here.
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

		applied = true;
	}
}
