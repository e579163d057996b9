/*
 * Turns a ShadowEvent into an undoable command that sets context.shape.shadow; any other event
 * gets null, so the caller can try elsewhere.
 */
package unnamed;

/** Sets or clears the selected shape's outer shadow. */
public final class ShadowHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof ShadowEvent)) {
            return null;
        }
        boolean shadow = ((ShadowEvent) event).shadow;
        return new Command(manager.owner) {
            private boolean before;

            @Override
            public void execute() {
                // Read at execute time, so undo restores the value the shape had when the command
                // last ran.
                before = context.shape.shadow;
                context.shape.shadow = shadow;
            }

            @Override
            public void undo() {
                context.shape.shadow = before;
            }
        };
    }
}
