package unnamed;

/** Scrolls the slide view; the view registers how it brings the caret into sight. */
public final class ViewManager {
    private static final ViewManager instance = new ViewManager();
    private Runnable caretScroller;

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return instance;
    }

    public void setCaretScroller(Runnable scroller) {
        caretScroller = scroller;
    }

    /** Scrolls so that the caret is in sight, when a view registered how. */
    public void scrollViewByCaretPos() {
        if (caretScroller != null) {
            caretScroller.run();
        }
    }
}
