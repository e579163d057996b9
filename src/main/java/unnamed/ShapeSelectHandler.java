/*
 * Turns a ShapeSelectEvent into a ShapeSelectCommand on the current context, with that context
 * node's content as container. Other events give null.
 */
package unnamed;

public final class ShapeSelectHandler extends HandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ShapeSelectCommand cmd = null;
        if (evt.getClass().equals(ShapeSelectEvent.class)){
            ShapeContainer container;
            container = (ShapeContainer)manager.current.node.getContent();
            cmd = new ShapeSelectCommand(manager.current, container);
        }
        return cmd;
    }
}
