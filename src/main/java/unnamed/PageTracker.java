package unnamed;

/** The last presentation shown and its page (1-based), to restore it when it opens again. */
public final class PageTracker {
    private static final PageTracker instance = new PageTracker();
    private String path;
    private int index;

    public static PageTracker getInstance() {
        return instance;
    }

    void track(String path, int index) {
        this.path = path;
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public int getCurrentIndex() {
        return index;
    }
}
