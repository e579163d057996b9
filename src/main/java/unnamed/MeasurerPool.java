/*
 * Keeps a static stack of free TextMeasurers, with every method on one lock. obtain pops one or
 * makes a new one.
 */
package unnamed;

import java.util.ArrayDeque;

/** Text measurers to reuse. */
public final class MeasurerPool {
    private static final ArrayDeque<TextMeasurer> free = new ArrayDeque<>();

    private MeasurerPool() {
    }

    public static synchronized TextMeasurer obtain() {
        TextMeasurer m = free.poll();
        return m != null ? m : new TextMeasurer();
    }

    static synchronized void release(TextMeasurer m) {
        // This check keeps one measurer from being pushed twice and then handed to two callers.
        if (!free.contains(m)) {
            free.push(m);
        }
    }

    static synchronized void remove(TextMeasurer m) {
        free.remove(m);
    }
}
