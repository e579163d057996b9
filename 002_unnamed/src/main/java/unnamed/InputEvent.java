package unnamed;

/** An input event of the edit view: its source and what it asks. */
public class InputEvent {
    public PointerType type;
    public InputMethodAction action;
}
