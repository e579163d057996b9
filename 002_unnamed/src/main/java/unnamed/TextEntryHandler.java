package unnamed;

public final class TextEntryHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CommandBatch res = null;
        if (evt.getClass().equals(NoticeMessage.class)) {
            res = new CommandBatch(manager.current);
            // asTextBody must yield a cell here. Any other context makes the getLink call throw.
            CellNode cellNode = asTextBody(res.getContext());
            if (cellNode.getLink() != null && cellNode.getLink().isRange()) {
                // With a range selected, a delete typing action runs first.
                res.add(new CaretTypingAction(manager.current, CaretTypingAction.DELETE, true));
            }
            NoticeMessage k = (NoticeMessage)evt;
            res.add(new CaretTypingAction(manager.current, k.getText()));
        }
        return res;
    }
}
