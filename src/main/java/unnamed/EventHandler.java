package unnamed;

/**
 * Base handler: returns no command, and the registry skips it when enabled is false. Handlers
 * override either handle(UndoAction) or handle(HandlerEvent); the first hands on to the second.
 */
public class EventHandler {
public boolean enabled = true;
public HandlerRegistry manager;
public Command handle(UndoAction event) { return handle((HandlerEvent) event); }
public Command handle(HandlerEvent event) { return null; }
}
