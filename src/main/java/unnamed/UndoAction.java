package unnamed;

/** An edit event: what a user action asks of the selected object; handlers turn it into commands. */
public class UndoAction extends HandlerEvent {
    public String label;
}
