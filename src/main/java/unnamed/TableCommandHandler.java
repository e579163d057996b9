/*
 * Gives a TableCommand for the owner on an exact TableEvent, else null.
 */
package unnamed;

public final class TableCommandHandler extends EventHandler {
@Override
public final Command handle(UndoAction event) {
return event.getClass().equals(TableEvent.class)? new TableCommand(manager.owner) : null;
}
}
