package unnamed;

/** The editor's side of the platform input connection. */
public interface EditorInputConnection {
    android.view.inputmethod.InputConnection getConnection();
}
