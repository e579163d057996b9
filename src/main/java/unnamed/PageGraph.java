/*
 * Listeners sit in a copy-on-write list, so notifyPage calls them in the order they registered,
 * even while others register.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/** Who follows the page changes of a page state. */
public final class PageGraph {
    public interface Listener {
        void onPageChanged(int index);
    }

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }

    void notifyPage(int index) {
        for (Listener listener : listeners) {
            listener.onPageChanged(index);
        }
    }
}
