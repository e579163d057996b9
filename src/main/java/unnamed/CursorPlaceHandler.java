/*
 * Maps a CursorEvent's x and y through the layout's hit tester to a point, then builds a
 * CursorPlaceCommand at that point. Any other event yields null.
 */
package unnamed;

public final class CursorPlaceHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        CursorPlaceCommand cmd = null;
        if (evt.getClass().equals(CursorEvent.class)) {
            CursorEvent evtx = (CursorEvent)evt;
            Point point = manager.current.view.getSession().getLayout().getHitTester().hitTest(-1, evtx.getX(), evtx.getY(), null);
            cmd = new CursorPlaceCommand(manager.current, point.getX(), point.getY());
        }
        return cmd;
    }

}
