package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Listeners called in the order added. */
public final class ListenerList<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void add(T listener) {
        listeners.add(listener);
    }

    public void dispatch(Callback<T> callback) {
        for (T listener : listeners) {
            callback.call(listener);
        }
    }

    /** What to call on each listener. */
    public interface Callback<T> {
        void call(T listener);
    }
}
