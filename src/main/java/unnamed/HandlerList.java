package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A controller's handlers in order, and the one that caught the current event. */
public final class HandlerList {
    final List<GestureHandler> handlers = new ArrayList<>();
    public GestureHandler activeHandler;

    public void add(GestureHandler handler) {
        handlers.add(handler);
    }

    public void clean() {
        handlers.clear();
    }
}
