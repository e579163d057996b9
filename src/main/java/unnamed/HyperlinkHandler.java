package unnamed;

/** Links the selected text of a shape or cell to an address. */
public final class HyperlinkHandler extends EventHandler {
    @Override
    public Command handle(UndoAction event) {
        if (!(event instanceof HyperlinkEvent) || !(manager.owner instanceof CellNode) || ((CellNode) manager.owner).getSelection() == null) {
            return null;
        }
        RunFormat format = new RunFormat();
        format.hyperlink = ((HyperlinkEvent) event).url == null ? "" : ((HyperlinkEvent) event).url;
        return new TextFormatCommand(manager.owner, format, null, null);
    }
}
