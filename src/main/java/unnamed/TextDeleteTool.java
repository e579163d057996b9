/*
 * Handles input-method delete events. The detector accepts only INPUTMETHOD_DELETE and passes
 * cancels on with false. The action handler resets any composition count to zero, dispatches a
 * TableSelectEvent built with true, and passes the event on.
 */
package unnamed;

public final class TextDeleteTool extends BaseController {

  public TextDeleteTool(AppContext appContext) {
    super(appContext);
    HandlerList handlers = this.handlers;
    handlers.add(new DeleteKeyHandler());
    handlers.add(new ClearSelectionClick());
  }
  
  final class DeleteKeyHandler extends GestureDetectorHandler {
    @Override
    public boolean accepts(InputEvent event) {
      // The base class result is ignored; the event type alone decides.
      super.accepts(event);
      
      boolean accept = false;
      switch (event.type) {
      case INPUTMETHOD_DELETE:
        accept = true;
        break;
      default:
        accept = false;
        break;
      }
      
      return accept;
    }
    @Override
    public void onCancel(InputEvent event) {
      passThrough(event, false);
    }
  }
  final class ClearSelectionClick extends GestureDetectorHandler {
    @Override
    public void perform(InputEvent event) {
      // Only a non-zero composition count is written back, and always as zero.
      if (getEditor().getInputConnection().getCompositionCount() != 0) {
        getEditor().getInputConnection().setCompositionCount(0);
      }
      TableSelectEvent selEvent = new TableSelectEvent(true);
      getEditor().getSelectionManager().dispatch(selEvent);
      passThrough(event, true, true);
    }
  }
}
