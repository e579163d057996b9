/*
 * Turns a ColorEvent into a TextFormatCommand on the owning cell that sets only the run colour.
 */
package unnamed;

/** Sets the colour of the selected text. */
public final class ColorHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        // Returns null unless the event is a colour and the owner is a cell with a text selection.
        if (!(event instanceof ColorEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        RunFormat format = new RunFormat();
        format.color = ((ColorEvent) event).color;
        return new TextFormatCommand(cell, format, null, null);
    }
}
