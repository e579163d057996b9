package unnamed;

/** Turns italic on for the selected text, or off when its first run is italic. */
public final class ItalicHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof ItalicEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        RunFormat format = new RunFormat();
        format.italic = !cell.getStartRun().italic;
        return new TextFormatCommand(cell, format, null, null);
    }
}
