/*
 * Base for frame handlers; on its own it yields no command.
 */
package unnamed;

public class FrameBaseHandler extends EventHandler {
@Override
public Command handle(UndoAction event) { return null; }
}
