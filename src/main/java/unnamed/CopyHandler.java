/*
 * Gives a CopyCommand only for a CopyEvent whose owner is a CellNode with a selection, else null.
 */
package unnamed;

/** Copies the selected text to the clipboard. */
public final class CopyHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof CopyEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        return new CopyCommand(cell);
    }
}
