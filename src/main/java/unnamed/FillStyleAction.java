/*
 * Applies a fill style to a shape's or cell's text as part of one history change. execute may call
 * setFillStyle directly on the node, records the selection as text indices on its first run and
 * fills the target fields. It then either runs onTextChanged on each visited paragraph
 * (wholeShape) or passes the node to applyBounds. On later runs it can swap in the remembered
 * range around that step. It ends by selecting the shape or the cell's parent.
 */
package unnamed;

public final class FillStyleAction extends BaseStyleAction {
	private FillStyle fillStyle;
	public boolean wholeShape;
	private boolean applied;
	// selection bounds as indices into the shape text, -1 when there was no selection
	private int startIndex3;
	/**
	 * -2, set here and on lookup failure, means nothing was recorded; the repeat path then never
	 * fires because it needs startIndex3 >= 0.
	 */
	private int endIndex3;
	
	public FillStyleAction(ActionContext ctx, FillStyle fillStyle, boolean wholeShape) {
		super(ctx);
		this.fillStyle = fillStyle;
		this.wholeShape = wholeShape;
		applied = false;
		startIndex3 = -2;
		endIndex3 = -2;
	}
	
	@Override
	public final void onTextChanged(TextParagraph paragraph) {
		paragraph.setFillStyle(fillStyle);
	}
	
	@Override
	public final void execute() {
		getController().editor.getDocument().getHistory().beginChange();
		
		refreshShape();
		
		CellNode style = resolveShape(actionContext);
		// The null check guards isWhole; a present range for which isWhole is false gets the fill
		// set on the node directly.
		if (style.getRange() != null && !style.getRange().isWhole()) {
			style.setFillStyle(fillStyle);
		}

		// on the first run remember the selection as indices
		if (!applied) {
			// A null range records -1/-1, so a later run with a range applies with the node's
			// range set to null.
			if (style.getRange() == null) {
				startIndex3 = -1;
				endIndex3 = -1;
			} else if (style.getRange().isWhole()) {
				// Indices are only looked up for the shape kind; for cells they stay -2.
				if (TargetKind.shape.equals(this.kind)) {
					try {
						ShapeContainer container = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(container);
						startIndex3 = anchorLUT.indexOf(style.getRange().start);
						endIndex3 = anchorLUT.indexOf(style.getRange().end);
					} catch (Exception ex) {
						ex.printStackTrace();
						startIndex3 = -2;
						endIndex3 = -2;
					}
				}
			}
		}

		ShapeContainer container = style.content.get();
		// typeId -1 means not yet looked up; the id is resolved once from the type definition's
		// name and cached in the inherited field.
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
			if (startIndex3 == -1 && endIndex3 == -1) {
				changedRange = null;
				useRestore = true;
			} else {
				// Needs a forward span: recorded 3 and 10 rebuild positions at 3 and 10, while 5
				// and 5 or -2 and -2 leave useRestore false and the current range is used.
				if (endIndex3 > startIndex3 && startIndex3 >= 0) {
					try {
						ShapeContainer s = style.content.get();
						ShapeIterator anchorLUT = new ShapeIterator(s);
						TextPosition startP = anchorLUT.positionAt(startIndex3);
						TextPosition endP = anchorLUT.positionAt(endIndex3);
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
		
		if (wholeShape) {
			ShapeContainer s = style.content.get();
	        TextSelection selection = style.getRange();
	        
	        if (selection != null) {
	        	TextBody txBody = TextBody.ofShape(s);
				startIndex = txBody.indexOf(selection.start);
				endIndex = txBody.indexOf(selection.end);
			}
	        
			// apply to every paragraph of the shape
			TextTreeVisitor.visit(s, (TextSelection) null, new TextTreeVisitor.Listener() {
				@Override
				public final void onBody(TextBody textBody) {
				}
				@Override
				public final void onParagraphs(RunNode paragraphList) {
				}
				@Override
				public final void onParagraph(TextParagraph paragraph) {
					FillStyleAction.this.onTextChanged(paragraph);
				}
			});
		} else {
			applyBounds(style);
		}

		if (useRestore) {
			style.restoreRange(originalRange);
		}
		
		ShapeContainer target = shapeRef;

		if (kind == TargetKind.cell) {
			target = actionContext.content.getParent().get();
		}

		getController().editor.getDocument().getObjectResolver().selectShape(target);

		if (getController().editor.getActiveTool() instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}

		// Set last, so a run that throws earlier records indices again next time.
		applied = true;
	}
}
