package unnamed;

/** Handles one action; it registers itself with ActionRouter when created. */
public abstract class ActionHandler {
    protected ActionHandler() {
        ActionRouter.getInstance().register(this);
    }

    /** out receives results (out[0]); args are the caller's arguments. */
    public abstract void handle(Object[] out, Object[] args);

    public abstract ActionIds getActionId();
}
