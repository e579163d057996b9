package unnamed;

/** Selects the whole text of the shape or cell. */
public final class SelectAllHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof SelectAllEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        return new SelectAllCommand(cell);
    }
}
