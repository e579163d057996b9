/*
 * Turns an EffectEvent into an undoable command that sets the context shape's glow colour, and
 * returns null for any other event.
 */
package unnamed;

/** Sets or clears the selected shape's glow. */
public final class EffectHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof EffectEvent)) {
            return null;
        }
        Integer glow = ((EffectEvent) event).glow;
        return new Command(manager.owner) {
            private Integer before;

            @Override
            public void execute() {
                // The old colour is read when execute runs, so undo restores what the shape really
                // had then.
                before = context.shape.glowColor;
                context.shape.glowColor = glow;
            }

            @Override
            public void undo() {
                context.shape.glowColor = before;
            }
        };
    }
}
