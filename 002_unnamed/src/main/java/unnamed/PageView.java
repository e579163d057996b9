package unnamed;

/** A view of pages; its listener follows the gestures the controllers handle. */
public class PageView {
    public interface Listener {
        void onGesture();

        void setActiveHandler(Object handler);

        void beginGesture();

        void finishGesture();

        void applyHandling(Object handler);

        void startHandling(Object handler);
    }
}
