package unnamed;

/** What a controller works on: the slide view. */
public final class AppContext {
    public final PresentationView pageView;

    public AppContext(PresentationView pageView) {
        this.pageView = pageView;
    }
}
