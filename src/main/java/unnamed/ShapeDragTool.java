/*
 * Handles a press, scroll and release on edited text. The press handler stores the CellNode being
 * edited, either directly or as a table's cell editor, in draggedShape and sets dragKind. The
 * scroll handler passes moves on and begins or ends scrolling on release. The finish handler
 * deactivates the drag flag, refreshes the renderer and shows the toolbar above the first text
 * rectangle. draggedShape and dragKind are the only state shared between the handlers.
 */
package unnamed;

public final class ShapeDragTool extends BaseController {
	
  /**
   * Set to POINTER_DOWN by an accepted press and to POINTER_SCROLL by a scroll; a release leaves
   * it unchanged.
   */
  InputMethodAction dragKind;
  /**
   * Set only on POINTER_DOWN: the selected text, or null when the selection is neither kind.
   */
  CellNode draggedShape = null;
  
  public ShapeDragTool(AppContext appContext) {
    super(appContext);
    HandlerList handlers = this.handlers;
    handlers.add(new ShapeDragPress());
    handlers.add(new ShapeDragScroll());
    handlers.add(new ShapeDragFinish());
  }
  
  final class ShapeDragScroll extends GestureActionHandler {

    @Override
    public boolean accepts(InputEvent event) {
      // The base class result is ignored; only the event type decides.
      super.accepts(event);
      
      boolean accept = true;
      switch (event.type) {
      case POINTER_SCROLL:
        dragKind = InputMethodAction.POINTER_SCROLL;
        break;
      case POINTER_UP:
        break;
      default:
        accept = false;
        break;
      }
      
      return accept;
    }
    
    @Override
    public boolean onMove(InputEvent event) {
        // Scroll moves pass on with false, and any other kind passes on with (true, true).
        if (dragKind == InputMethodAction.POINTER_SCROLL) {
            passThrough(event, false);
        } else {
            passThrough(event, true, true);
        }
        return true;
    }
    
    @Override
    public boolean onRelease(InputEvent event) {
      // More than one pointer on release begins scrolling in the editor tools, and a single
      // pointer ends it.
      if (event.pointerCount > 1) {
    	  appContext.editorTools.beginScroll();
      } else {
    	  appContext.editorTools.endScroll();
      }
      if (draggedShape != null && !isNullOrEmpty(draggedShape.getRects()) &&
          getEditor().getInputConnection().isActive()) {
        getEditor().getInputConnection().onEditModeEntered();
      }
      
      SelectionManager.SelectionState selState = getEditor().getSelectionManager().getSelectionState();
      if (selState != null && selState.hasPending()) {
        selState.clearPending();
      }
      
      return true;
    }
  }
  
	final class ShapeDragPress extends GestureDetectorHandler {
	
	  @Override
	  public boolean accepts(InputEvent event) {
	    
	    boolean accept = true;
	    switch (event.type) {
	      case POINTER_DOWN: {
	        SelectedObject selObject = getEditor().getSelectionManager().getSelected();
	        if (selObject instanceof CellNode) {
	          draggedShape = ((CellNode) selObject);
	        } else if (selObject instanceof TableSelection) {
	          draggedShape = ((TableSelection) selObject).getCellEditor();
	        } else {
	          draggedShape = null;
	        }
	        
	        // A press is accepted only with a text editor present and canStartDrag true; otherwise
	        // draggedShape may still be set while the press is refused.
	        if (draggedShape != null && appContext.editorTools.canStartDrag()) {
	          dragKind = InputMethodAction.POINTER_DOWN;
	        } else {
	          accept = false;
	        }
	      } break;
	      default:
	        accept = false;
	        break;
	      }
	      
	      return accept;
	    }
	    
	    @Override
	    public boolean onPress(InputEvent event) {
          passThrough(event, false);
          // Returns false after passing the press on.
          return false;
	    }
	  }
	  
  final class ShapeDragFinish extends GestureActionHandler {
  
    @Override
    public void perform(InputEvent event) {
      if (draggedShape != null) {
        // Child 3 of the editor is cast to DragFlag and deactivated before the renderer refresh.
        DragFlag flag = (DragFlag) draggedShape.getChild(3);
        flag.setActive(false);
        
        draggedShape.renderer.refresh();
        
        SelectionManager.SelectionState selState = getEditor().getSelectionManager().getSelectionState();
        if (selState != null) {
          if (selState.hasPending()) {
            selState.clearPending();
          }
          
          if (draggedShape.getRects() != null && (draggedShape.getRects().size() > 0)) {
            Bounds actionBounds = getEditor().getPageState().getHitTester().hitTestBounds(
                getEditor().getPageState().getPageIndex(),
                draggedShape.getRects().get(0), null);
            // place the toolbar centered above the first text rectangle
            int x = actionBounds.getLeft() + actionBounds.getWidth() / 2;
            int y = actionBounds.getTop() - 16;
            selState.showAt(x, y - 38);
          }
        }
      }
      passThrough(event, true, true);
    }
  }
}
