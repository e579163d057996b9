/*
 * Handles input-method insert events: the detector accepts only INPUTMETHOD_INSERT, and perform
 * dispatches the text field as a NoticeMessage before passing the event on.
 */
package unnamed;

public final class TextInsertTool extends BaseController {

	CharSequence text;
	
	public TextInsertTool(AppContext appContext) {
		super(appContext);
		HandlerList handlers = this.handlers;
		handlers.add(new InsertTextKeyHandler());
		handlers.add(new InsertTextClick());
	}
	
	final class InsertTextKeyHandler extends GestureDetectorHandler {
		@Override
		public boolean accepts(InputEvent event) {
			super.accepts(event);
			
			boolean accept = false;
			switch (event.type) {
			case INPUTMETHOD_INSERT:
				accept = true;
				break;
			default:
				accept = false;
				break;
			}
			
			return accept;
		}
	}
	
	final class InsertTextClick extends GestureDetectorHandler {
		@Override
	    public void perform(InputEvent event) {
			// text must be set before perform runs, because toString is called on it directly.
			NoticeMessage message = new NoticeMessage(text.toString());
			getEditor().getSelectionManager().dispatch(message);
			passThrough(event, true, true);
	    }
	}
}
