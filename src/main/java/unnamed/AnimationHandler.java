/*
 * For an AnimationEvent, returns a command that sets the owner shape's animation field to the
 * event's effect. execute saves the value it replaces, so undo can restore it; any other event
 * gives null.
 */
package unnamed;

/** Sets or clears the selected shape's entrance effect. */
public final class AnimationHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof AnimationEvent)) {
            return null;
        }
        String effect = ((AnimationEvent) event).effect;
        return new Command(manager.owner) {
            private String before;

            @Override
            public void execute() {
                // Saved at execute time rather than when the command is made, so undo restores the
                // value that was there when the command ran.
                before = context.shape.animation;
                context.shape.animation = effect;
            }

            @Override
            public void undo() {
                context.shape.animation = before;
            }
        };
    }
}
