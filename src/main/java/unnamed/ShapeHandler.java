/*
 * Base for shape handlers; on its own it yields no command.
 */
package unnamed;

public class ShapeHandler extends EventHandler {
@Override
public Command handle(UndoAction event) { return null; }
}
