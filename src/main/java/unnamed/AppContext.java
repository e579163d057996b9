package unnamed;

/** What a controller works on: the slide view, and the editing tools on it. */
public final class AppContext {
    public final PresentationView pageView;
    public final EditorTools editorTools;

    public AppContext(PresentationView pageView) {
        this.pageView = pageView;
        editorTools = new EditorTools(pageView);
    }
}
