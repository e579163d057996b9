package unnamed;

public final class ResetFormatAction extends SlideElementAction {

	private Boolean savedFlag;
	/** The target's paragraphs and runs before the reset, put back by undo. */
	private java.util.List<ParagraphList> saved;

	public ResetFormatAction(ActionContext c) {
		super(c);
		if (shapeRef != null) {
			saved = TextBody.copy(TextBody.of(shapeRef).getParagraphs());
		}
	}

	/** Each run of the range goes back to the default format; its link stays. */
	@Override
	public final void onTextChanged(TextParagraph run) {
		String link = run.getPlaceholder().hyperlink;
		run.getPlaceholder().copyFormat(new TextParagraph(""));
		run.getPlaceholder().hyperlink = link;
	}

	@Override
	public final void execute() {
		refreshShape();
		
		findShapeById();
		
		CellNode style = resolveShape(actionContext);

		if (style != null) {
			TextSelection selection = style.getRange();
			if (selection != null) {
				ShapeContainer p = style.content.get();
				
				// Only a range is reset; the flag is saved before the selection
				// collapses to its start.
				if (p != null && selection.isWhole()) {
					TextPosition start = selection.start;
					TextPosition end = selection.end;
			        TextBody txBody = TextBody.ofShape(p);
			        Placeholder pl = p.getPart(ElementType.P2006_TXBODY);
					targetFormat = StyleResolver.resolve(pl, pl.getOffset());
					targetShape = p;
					targetIndex = p.getIndex();
			        startIndex = txBody.indexOf(start);
			        endIndex = txBody.indexOf(end);
					
					savedFlag = style.getFlag();
					applyBounds(style);
					
					// collapse the selection to its start
					style.restoreRange(new TextSelection(start));
					getController().modified = true;
					refreshView();
					getController().editor.getDocument().getObjectResolver().selectShape(shapeRef);
				}
			}
		}
	}

	/**
	 * savedFlag stays null when execute did nothing, and undo then leaves the node's flag as it
	 * is.
	 */
	@Override
	public final void undo() {
		if (saved != null) {
			TextBody.of(shapeRef).restore(TextBody.copy(saved));
		}
		super.undo();
		
		CellNode style = resolveShape(actionContext);

		if (style != null) {
			Object p = style.content.get();

			if (p != null && savedFlag != null) {
				style.setFlag(savedFlag);
			}
		}
	}
}
