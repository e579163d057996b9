package unnamed;

/** Turns the selected shape's or cell's text to run across or down. */
public final class RotateTextHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof RotateTextEvent) || manager.owner.shape.getTextBody() == null) {
            return null;
        }
        String vertical = ((RotateTextEvent) event).vertical;
        return new Command(manager.owner) {
            private String before;

            @Override
            public void execute() {
                TextBody body = context.shape.getTextBody();
                before = body.vertical;
                body.vertical = "horz".equals(vertical) ? null : vertical;
            }

            @Override
            public void undo() {
                context.shape.getTextBody().vertical = before;
            }
        };
    }
}
