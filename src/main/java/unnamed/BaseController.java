package unnamed;

/**
 * A controller of the slide view: its handlers see each input event in order; a detector that
 * catches it hands it to the action after it.
 */
public class BaseController {
    protected final AppContext appContext;
    protected final HandlerList handlers = new HandlerList();

    public BaseController(AppContext appContext) {
        this.appContext = appContext;
    }

    /** True when the event was consumed. */
    public boolean handleEvent(InputEvent evt) {
        evt.detected = false;
        for (GestureHandler handler : handlers.handlers) {
            if (evt.detected) {
                handler.perform(evt);
                break;
            }
            if (handler.accepts(evt)) {
                handlers.activeHandler = handler;
                if (handler.dispatch(evt) && !evt.detected) {
                    evt.consumed = true;
                }
            }
            if (evt.consumed) {
                break;
            }
        }
        return evt.consumed;
    }

    public EditorSession getSession() {
        return appContext.pageView.session;
    }

    public EditorSession getViewer() {
        return appContext.pageView.session;
    }

    public EditorSession getEditor() {
        return appContext.pageView.session;
    }

    public static boolean isNullOrEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }
}
