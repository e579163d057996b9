package unnamed;

/** Turns underline on for the selected text, or off when its first run is underlined. */
public final class UnderlineHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof UnderlineEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        CellNode cell = (CellNode) manager.owner;
        RunFormat format = new RunFormat();
        format.underline = !cell.getStartRun().underline;
        return new TextFormatCommand(cell, format, null, null);
    }
}
