/*
 * Handles a ShapeCreateEvent. It resolves the placeholder of the slide node at the layout's
 * selected index and builds a ShapeCreateCommand from the event's type, position, size, fill and
 * line colors, and style.
 */
package unnamed;

public final class ShapeCreateHandler extends ShapeHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ShapeCreateCommand cmd = null;
        if (evt.getClass().equals(ShapeCreateEvent.class)){
            ShapeCreateEvent evtx = (ShapeCreateEvent)evt;
            int index = manager.current.view.getSession().getLayout().getSelectedIndex();
            ShapeHolder phd = ((GroupShape)this.manager.current.view.getSession().getSlideTree().getNodeAt(index)).getContent().asShapeHolder().asPlaceholder();
            GraphicShape graphicShape = null;
            // Without a placeholder, graphicShape stays null and no command is built.
            if (phd != null) {
                graphicShape = (GraphicShape)phd;
            }
            cmd = graphicShape != null ? new ShapeCreateCommand(this.manager.current, graphicShape, evtx.getShapeType(), evtx.getX() , evtx.getY() , evtx.getWidth() , evtx.getHeight(), evtx.getFillColor(), evtx.getLineColor(), evtx.getStyle()) : null;
            return cmd;
        }
        return cmd;
    }
}
