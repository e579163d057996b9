package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** Hands each action to the handler registered for it; an action with no handler does nothing. */
public final class ActionRouter {
    private static final ActionRouter instance = new ActionRouter();
    private final Map<ActionIds, ActionHandler> handlers = new EnumMap<>(ActionIds.class);

    public static ActionRouter getInstance() {
        return instance;
    }

    void register(ActionHandler handler) {
        handlers.put(handler.getActionId(), handler);
    }

    /** Returns whether a handler took the action. */
    public boolean dispatch(Object[] out, ActionIds id, Object... args) {
        ActionHandler handler = handlers.get(id);
        if (handler == null) {
            return false;
        }
        handler.handle(out, args);
        return true;
    }

    public boolean route(Object[] out, ActionIds id, Object... args) {
        return dispatch(out, id, args);
    }

    public boolean execute(Object[] out, ActionIds id, Object... args) {
        return dispatch(out, id, args);
    }
}
