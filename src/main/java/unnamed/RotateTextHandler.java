package unnamed;

/** Turns the selected shape's or cell's text to run across or down. */
public final class RotateTextHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof RotateTextEvent) || manager.owner.shape.getTextBody() == null) {
            return null;
        }
        String vertical = ((RotateTextEvent) event).vertical;
        // The body's format with the new direction; CellHeightSync applies it to the selection (a table for a cell) and keeps the table in step.
        TextFormat format = new TextFormat();
        format.vertical = vertical;
        return new CellHeightSync(manager.owner.editor.getActiveContext(), format);
    }
}
