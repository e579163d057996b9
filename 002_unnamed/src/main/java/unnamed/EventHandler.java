package unnamed;

/**
 * Base handler: returns no command, and the registry skips it when enabled is false.
 */
public class EventHandler {
public boolean enabled = true;
public HandlerRegistry manager;
public Command handle(UndoAction event) { return null; }
}
