package unnamed;

/**
 * Draws a layer's overlay for a target shape. State 1 while it runs, 2 when ready. Operation 6
 * draws for the given shape, 7 lets go of the shape with the given id.
 */
public final class Job {
    static final int BUSY = 1;
    static final int READY = 2;
    static final int UPDATE = 6;
    static final int RELEASE = 7;

    private int state = READY;
    private GroupShape target;
    private Object listener;
    private int count;

    public int getState() {
        return state;
    }

    public GroupShape getTarget() {
        return target;
    }

    /** How often the overlay was drawn. */
    public int getCount() {
        return count;
    }

    public void run(int op, Object arg, Object ctx) {
        state = BUSY;
        try {
            if (op == UPDATE && arg instanceof GroupShape) {
                target = (GroupShape) arg;
                count++;
                if (listener instanceof Runnable) {
                    ((Runnable) listener).run();
                }
            } else if (op == RELEASE && target != null && arg instanceof Integer && target.getId() == (Integer) arg) {
                target = null;
            }
        } finally {
            state = READY;
        }
    }

    /** Told (when a Runnable) after each drawing; null for none. */
    public void setListener(Object listener) {
        this.listener = listener;
    }
}
