package unnamed;

import java.util.ArrayDeque;

/** Keeps text measurers for reuse, so that measuring a line does not make a new paint each time. */
public final class MeasurerPool {
    private static final int MAX_SIZE = 4;
    private static final ArrayDeque<TextMeasurer> free = new ArrayDeque<>();

    private MeasurerPool() {
    }

    public static synchronized TextMeasurer obtain() {
        TextMeasurer measurer = free.poll();
        return measurer != null ? measurer : new TextMeasurer();
    }

    static synchronized void release(TextMeasurer measurer) {
        if (free.size() < MAX_SIZE && !free.contains(measurer)) {
            free.push(measurer);
        }
    }
}
