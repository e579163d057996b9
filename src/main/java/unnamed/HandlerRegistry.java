/*
 * Keeps one handler per concrete class in insertion order, asks each enabled one to turn an event
 * into a command and collects the non-null results; owner is what handlers build commands for, and
 * current is set alongside it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class HandlerRegistry {
public HandlerRegistry(ActionContext context) {
this.owner = context;
this.current = context;
}
public ActionContext owner;
public ActionContext current;
protected LinkedHashMap<Class<?>, EventHandler> handlers = new LinkedHashMap<>();
public final void addHandler(EventHandler handler) {
// A second handler of the same class replaces the earlier instance but keeps the slot where that
// class first went in.
handlers.put(handler.getClass(), handler);
handler.manager = this;
}
public final ArrayList<Command> collectCommands(UndoAction event) {
ArrayList<Command> commands = new ArrayList<>();
// Commands come in the order the handlers were first added.
for(EventHandler handler : handlers.values()) {
if(handler.enabled) {
Command command = handler.handle(event);
if(command != null) {
commands.add(command);
}
}
}
return commands;
}
public final EventHandler findHandler(Class<?> type) { return handlers.get(type); }
}
