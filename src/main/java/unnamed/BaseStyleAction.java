/*
 * Base for style actions on a shape or a table cell. The constructor reads the resolved node's
 * flag and snapshots the target's paragraphs. undo restores those paragraphs, runs the superclass
 * undo, then makes sure a tool is active and reselects the node before reactivating it.
 * resolveShape chooses the node by the kind field.
 */
package unnamed;

public class BaseStyleAction extends SlideElementAction {

	/**
	 * Stays false when resolveShape returns null at construction.
	 */
	private boolean originalFlag;
	/** The target's paragraphs and runs before the action, put back by undo. */
	private java.util.List<ParagraphList> saved;
	
	public BaseStyleAction(ActionContext c) {
		super(c);

		CellNode style = resolveShape(c);
		if (style != null) {
			originalFlag = style.getFlag();
		}
		if (shapeRef != null) {
			saved = TextBody.copy(TextBody.of(shapeRef).getParagraphs());
		}
	}
	
	@Override
	protected final CellNode resolveShape(SelectedObject _source) {
		CellNode cell = null;
		
		switch (kind) {
		case shape:
			cell = (CellNode) _source;
			break;
			
		case cell:
			cell = ((TableSelection) _source).getCellEditor();
			break;
		}
		
		return cell;
	}

	public boolean getOriginalFlag() {
		return originalFlag;
	}

	@Override
	public void undo() {
		if (saved != null) {
			TextBody.of(shapeRef).restore(TextBody.copy(saved));
		}
		super.undo();

		EditTool tool = getController().editor.getActiveTool();
		// With no active tool, the group and the node are selected first, ahead of the
		// unconditional setActive call below.
		if (tool == null) {
			GraphicShape group = (GraphicShape) shapeRecord.graphic.getShape();
			getController().editor.getDocument().getObjectResolver().selectShape(group);
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}
		
		if (getController().editor.getActiveTool() instanceof TextEditTool) {
			// reselect the style node
			getController().editor.select((SelectionNode) shapeRef.getNode());
		}
		
		getController().editor.getActiveTool().setActive(true);
	}

}
