package unnamed;

/** Zooms the slide view between the fit zoom and the largest zoom; a view change, not an edit to undo. */
public final class ZoomHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof ZoomEvent)) {
            return null;
        }
        float zoom = ((ZoomEvent) event).zoom;
        return new Command(manager.owner) {
            @Override
            public void execute() {
                PageState page = context.editor.getPageState();
                page.zoomTo(null, Math.max(page.getFitZoom(), Math.min(EditorSession.MAX_ZOOM, zoom)));
            }

            @Override
            public boolean modifiesText() {
                return false;
            }
        };
    }
}
