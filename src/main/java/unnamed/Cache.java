package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Laid-out pieces of the document kept between drawings; flushed when a selection lets go. */
public final class Cache {
    private final Map<Object, Object> entries = new HashMap<>();

    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    public void flush() {
        entries.clear();
    }
}
