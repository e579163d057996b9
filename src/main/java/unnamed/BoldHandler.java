package unnamed;

/** Turns bold on for the selected text, or off when its first run is bold. */
public final class BoldHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof BoldEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        RunFormat format = new RunFormat();
        format.bold = !cell.getStartRun().bold;
        return new TextFormatCommand(cell, format, null, null);
    }
}
