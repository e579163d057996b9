/*
 * Turns a FontEvent into a TextFormatCommand that sets only the run size when the owner is a cell
 * with a selection; in any other case it returns null and declines.
 */
package unnamed;

/** Sets the font size of the selected text. */
public final class FontHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof FontEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        RunFormat format = new RunFormat();
        format.size = ((FontEvent) event).size;
        return new TextFormatCommand(cell, format, null, null);
    }
}
