/*
 * For a TextInputEvent, builds a batch of caret typing actions from the view's active context. The
 * batch holds an optional delete when a range is selected, then the typed text, and the event's
 * merge flag is copied onto the batch.
 */
package unnamed;

public final class TextInputHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CommandBatch cmd = null;
        if (evt.getClass().equals(TextInputEvent.class)) {
            ActionContext eCtx = (ActionContext)manager.current.view.getActiveContext();
            CellNode cellNode = asTextBody(eCtx);
            // A cell whose link is a ShapeTextLink gets no batch, so null is returned.
            if(cellNode == null || !((Object) cellNode.getLink() instanceof ShapeTextLink)){
                cmd = new CommandBatch(manager.current);
                // With a range selected, a delete typing action is queued before the typed text.
                if (cellNode != null && cellNode.getLink() != null && cellNode.getLink().isRange()) {
                    cmd.add(new CaretTypingAction(manager.current, CaretTypingAction.DELETE, true));
                }
                TextInputEvent t = (TextInputEvent)evt;
                cmd.add(new CaretTypingAction(manager.current, t.getText()));
                cmd.mergeFlag = t.isMerge();
            }
        }
        return cmd;
    }
}
