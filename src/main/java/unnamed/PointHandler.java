package unnamed;

/**
 * A double tap in the edited text of a shape (PointEvent, view pixels): the word at the point is
 * selected. In a table cell the caret the tap placed stays.
 */
public final class PointHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        if (!evt.getClass().equals(PointEvent.class) || !(manager.current instanceof CellNode)
                || manager.current.shape instanceof TableCell) {
            return null;
        }
        PointEvent event = (PointEvent) evt;
        ActionContext context = manager.current;
        Point point = context.view.getSession().getLayout().getHitTester().hitTest(-1, event.getX(), event.getY(), null);
        return new SelectWordCommand(context, new Vector2(point.getX(), point.getY()));
    }
}
