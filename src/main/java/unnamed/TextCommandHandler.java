/*
 * Gives a TextCommand for the owner on an exact TextEvent, else null.
 */
package unnamed;

public final class TextCommandHandler extends EventHandler {
@Override
public final Command handle(UndoAction event) {
return event.getClass().equals(TextEvent.class)? new TextCommand(manager.owner) : null;
}
}
