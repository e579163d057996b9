/*
 * Turns a PointerPlaceEvent into a PointerPlaceCommand whose point is taken relative to the
 * selected slide node's bounds. A cell context uses its own content as container and a frame uses
 * its parent's content. Any other context gives null.
 */
package unnamed;

public final class PointerPlaceHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        PointerPlaceCommand cmd = null;
        Class evClass = evt.getClass();
        if (evClass.equals(PointerPlaceEvent.class)) {
            PointerPlaceEvent m = (PointerPlaceEvent)evt;
            ActionContext actionContext = manager.current;
            Point point = new Point(m.getX(), m.getY());
            ShapeContainer container;
            if(actionContext instanceof CellNode){
                container = (ShapeContainer)actionContext.node.getContent();
            }
            else if(actionContext instanceof FrameObject){
                container = (ShapeContainer)actionContext.node.getParent().getContent();
            }
            else{
                return cmd;
            }
            int index = manager.current.view.getSession().getLayout().getSelectedIndex();
            Bounds r = this.manager.current.view.getSession().getSlideTree().getNodeAt(index).measure(new Bounds());
            // The offset from the node's measured bounds is converted per axis and truncated to
            // int. For example, x 300 with left 120 passes 180 to UnitConverter.convertX.
            cmd = new PointerPlaceCommand(actionContext, container, (int)UnitConverter.convertX(point.getX() - r.getLeft()), (int)UnitConverter.convertY(point.getY() - r.getTop()));
        }
        return cmd;
    }

}
