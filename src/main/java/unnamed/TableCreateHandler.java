/*
 * Turns a TableCreateEvent into a TableCreateCommand on the manager's owner context; any other
 * event gives null.
 */
package unnamed;

/** Inserts a table on the current slide. */
public final class TableCreateHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof TableCreateEvent)) {
            return null;
        }
        TableCreateEvent create = (TableCreateEvent) event;
        return new TableCreateCommand(manager.owner, create.rows, create.columns);
    }
}
