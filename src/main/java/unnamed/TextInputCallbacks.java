package unnamed;

/** Callbacks of the text input host. */
public final class TextInputCallbacks {
    private TextInputCallbacks() {
    }

    /** Runs a delete asked by a key. */
    public interface DeleteCallback {
        void onDelete();
    }

    /** Edits of the host. */
    public interface EditCallback {
    }
}
