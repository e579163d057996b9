package unnamed;

/** A listener that can be kept in a ListenerList. */
public interface BaseListener {
}
