/*
 * Holds the objects the presentation screen shares: the controller and document host it is built
 * with, and a loader, slide list and page state it makes itself. The slide view and thumbnail
 * adapter come in later through attach. Until then getView and getPreviewList return null, so
 * attach must run before anything reads them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the presentation screen works through: loader, slides, page state, views and mode listeners. */
public final class PresentationSession extends EditorSession {
    final PresentationController controller;
    final DocumentHost host;
    private final DocumentLoader loader = new DocumentLoader();
    private final SlideList slideList;
    private final PageState pageState;
    /**
     * Copy-on-write lets listeners be added or removed while others are iterated, and each
     * iteration sees a snapshot.
     */
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final Events events = new Events();
    private PresentationView view;
    private SlideAdapter previewList;

    PresentationSession(PresentationController controller, DocumentHost host) {
        this.controller = controller;
        this.host = host;
        slideList = new SlideList(this);
        pageState = new PageState(host, this);
    }

    void attach(PresentationView view, SlideAdapter previewList) {
        this.view = view;
        this.previewList = previewList;
    }

    public PresentationView getView() {
        return view;
    }

    public DocumentLoader getLoader() {
        return loader;
    }

    /** The mode is the page state's. */
    public PageState getModeManager() {
        // Returns the same object as getPageState.
        return pageState;
    }

    public PageState getPageState() {
        return pageState;
    }

    public SlideList getSlideList() {
        return slideList;
    }

    public List<Object> getListeners() {
        return listeners;
    }

    public SlideAdapter getPreviewList() {
        return previewList;
    }

    public Events getEvents() {
        return events;
    }

    /** Runs tasks on the UI thread after a delay in milliseconds. */
    public static final class Events {
        /**
         * The handler is bound to the main looper, so tasks run on the UI thread whichever thread
         * schedules them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public void schedule(Runnable task, int delay) {
            handler.postDelayed(task, delay);
        }
    }
}
