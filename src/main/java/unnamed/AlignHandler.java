/*
 * Turns an AlignEvent into a TextFormatCommand that carries the alignment, but only when the owner
 * is a CellNode with a selection; in every other case it returns null and makes no command.
 */
package unnamed;

/** Aligns the paragraphs the selection touches. */
public final class AlignHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof AlignEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        return new TextFormatCommand(cell, null, ((AlignEvent) event).align, null);
    }
}
