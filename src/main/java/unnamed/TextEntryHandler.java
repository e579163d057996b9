package unnamed;

public final class TextEntryHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CommandBatch res = null;
        if (evt.getClass().equals(NoticeMessage.class)) {
            res = new CommandBatch(manager.current);
            // asTextBody yields null for a context that is not a cell, such as a chosen table row.
            CellNode cellNode = asTextBody(res.getContext());
            if (cellNode != null && cellNode.getLink() != null && cellNode.getLink().isRange()) {
                // With a range selected, a delete typing action runs first.
                res.add(new CaretTypingAction(manager.current, CaretTypingAction.DELETE, true));
            }
            NoticeMessage k = (NoticeMessage)evt;
            res.add(new CaretTypingAction(manager.current, k.getText()));
        }
        return res;
    }
}
