/*
 * Turns a CommentEvent into an undoable command that adds a comment to the slide being edited; any
 * other event gives null.
 */
package unnamed;

/** Adds a comment to the current slide at the selected shape's top right corner. */
public final class CommentHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof CommentEvent)) {
            return null;
        }
        String text = ((CommentEvent) event).text;
        return new Command(manager.owner) {
            private SlidePart slide;
            private SlideComment comment;

            @Override
            public void execute() {
                // Keeping the slide and comment lets undo remove the same object from the same
                // slide.
                slide = context.editor.currentSlide();
                // A shape at x 100, width 50, y 20 gets its comment at (150, 20).
                comment = new SlideComment(text, context.shape.x + context.shape.width, context.shape.y);
                slide.comments.add(comment);
            }

            @Override
            public void undo() {
                slide.comments.remove(comment);
            }
        };
    }
}
