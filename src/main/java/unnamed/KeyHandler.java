/*
 * Turns a KeyPressEvent, matched by exact class, into a KeyCommand for the owner with the event's
 * key code.
 */
package unnamed;

public final class KeyHandler extends HandlerBase {
@Override
public final Command handle(UndoAction event) {
KeyCommand cmd = null;
if(event.getClass().equals(KeyPressEvent.class)) {
KeyPressEvent type = (KeyPressEvent)event;
ActionContext action = manager.owner;
cmd = new KeyCommand(action, type.getKeyCode());
}
return cmd;
}
}
