package unnamed;

import android.view.View;

/** Lays out the presentation screen for editing or for the slide show. */
public final class ShowController {
    private static final ShowController instance = new ShowController();
    private PresentationRoot root;
    private int pageCount;

    public static ShowController getInstance() {
        return instance;
    }

    void attach(PresentationRoot root) {
        this.root = root;
    }

    public SidePanel getSidePanel() {
        return root.sidePanel;
    }

    /** Full screen for the show: no toolbar, no side panel. */
    public void prepareShow() {
        root.post(() -> {
            root.toolbar.setVisibility(View.GONE);
            root.sidePanel.close();
            root.sidePanel.setVisibility(View.GONE);
            applyLayout();
        });
    }

    public void updateLayout() {
        root.requestLayout();
    }

    public void applyLayout() {
        root.requestLayout();
        root.slideView.invalidate();
    }

    /** The page count the show's side panel follows. */
    public void syncPage(int count) {
        pageCount = count;
        root.post(() -> getSidePanel().rebuild());
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Back to the editing layout. */
    public void reset() {
        if (root == null) {
            return;
        }
        root.slideView.showing = false;
        root.toolbar.setVisibility(View.VISIBLE);
        root.sidePanel.open();
        applyLayout();
    }
}
