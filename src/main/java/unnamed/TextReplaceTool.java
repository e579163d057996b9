/*
 * Applies input-method replace events in one of two modes chosen by replacing. In replacing mode
 * the text stays as composing text and the input connection's composition count follows it.
 * Otherwise any composition is cleared, non-empty text is inserted as plain text, and the count
 * ends at zero. The detector accepts only INPUTMETHOD_REPLACE, and both modes end by passing the
 * event on.
 */
package unnamed;

public final class TextReplaceTool extends BaseController {
	
	CharSequence text;
  	boolean replacing;
	
	public TextReplaceTool(AppContext editor) {
		super(editor);
		
		HandlerList handlers = this.handlers;
		handlers.add(new ReplaceTextKeyHandler());
		handlers.add(new ReplaceTextCommit());
	}
	
	final class ReplaceTextKeyHandler extends GestureDetectorHandler {
	
	  @Override
	  public boolean accepts(InputEvent event) {
	    super.accepts(event);
	    
	    boolean accept = false;
	    switch (event.type) {
	      case INPUTMETHOD_REPLACE:
	        accept = true;
	        break;
	      default:
	        accept = false;
	        break;
	    }
	    
	    return accept;
	  }
	}
	
	final class ReplaceTextCommit extends GestureDetectorHandler {
	  @Override
	  public void perform(InputEvent event) {
	    if (replacing) {
	    	if (getEditor().getInputConnection().getCompositionCount() > 0) {
	    		// Clear composition
	    		getEditor().getSelectionManager().dispatch(new ComposingClearEvent());

	    		// One composing run is cleared and the count drops by one. Non-empty text then
	    		// adds one back, so a count of 1 stays 1, while empty text resets the count to 0.
	    		getEditor().getInputConnection().setCompositionCount(getEditor().getInputConnection().getCompositionCount() - 1);
	    	}

	    	// Insert as composing text
			if (!text.toString().equals("")) {
				TextInputEvent textInputEvent = new TextInputEvent(text.toString(), true);
				getEditor().getSelectionManager().dispatch(textInputEvent);

				getEditor().getInputConnection().setCompositionCount(getEditor().getInputConnection().getCompositionCount() + 1);
			}

			// Reset composing count
			if (text.toString().equals("")) {
				getEditor().getInputConnection().setCompositionCount(0);
			}
	    } else {
	    	CellNode cellEditor = null;
	    	SelectedObject selObject = getEditor().getSelectionManager().getSelected();
	    	if (selObject instanceof CellNode) {
	    		cellEditor = (CellNode) selObject;
	    	} else if (selObject instanceof TableSelection) {
	    		cellEditor = ((TableSelection) selObject).getCellEditor();
	    	}

	    	if (cellEditor != null) {
	    		// Clear composing
	    		if (getEditor().getInputConnection().getCompositionCount() > 0) {
	    			// With a text editor, the composition is cleared only when there is no text
	    			// selection or the selection is non-empty; an empty selection skips the clear.
	    			if (cellEditor.getTextSelection() == null || !cellEditor.getTextSelection().isEmpty()) {
	    				getEditor().getSelectionManager().dispatch(new ComposingClearEvent());
	    			}
	    		}
	    	} else {
	    		if (getEditor().getInputConnection().getCompositionCount() > 0) {
	    			getEditor().getSelectionManager().dispatch(new ComposingClearEvent());
	    		}
	    	}

	    	// Insert as non composing text.
	    	if (!text.toString().equals("")) {
	    		NoticeMessage message = new NoticeMessage(text.toString());
	    		getEditor().getSelectionManager().dispatch(message);
	    	}
                
	    	// The count is zero after every non-replacing commit, whether or not text was
	    	// inserted.
	    	getEditor().getInputConnection().setCompositionCount(0);
	    }
	    
	    passThrough(event, true, true);
	  }
	}
}
