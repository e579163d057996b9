package unnamed;

/** The edit view's text input state: who hears input-method events. */
public final class TextState {
    public InputListener inputListener;

    /** Hears the input-method events the view raises. */
    public interface InputListener {
        void onInputMethodEvent(InputEvent event);
    }
}
