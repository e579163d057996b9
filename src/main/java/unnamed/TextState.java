package unnamed;

/** The edit view's text input: where input-method edits that bypass the connection are sent. */
public final class TextState {
    /** Receives input-method events, such as a delete from the soft keyboard; none when null. */
    public InputListener inputListener;

    public interface InputListener {
        void onInputMethodEvent(InputEvent event);
    }
}
