/*
 * Handles a TextCreateEvent. It resolves the placeholder of the slide node at the layout's
 * selected index and builds a TextCreateCommand with the event's text. If there is no placeholder,
 * or the event is of another type, it returns null.
 */
package unnamed;

public final class TextCreateHandler extends ShapeHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        TextCreateCommand cmd = null;
        if (evt.getClass().equals(TextCreateEvent.class)){
            TextCreateEvent evtx = (TextCreateEvent)evt;
            int index = manager.current.view.getSession().getLayout().getSelectedIndex();
            ShapeHolder phd = ((GroupShape)this.manager.current.view.getSession().getSlideTree().getNodeAt(index)).getContent().asShapeHolder().asPlaceholder();
            GraphicShape graphicShape = null;
            if (phd != null) {
                graphicShape = (GraphicShape)phd;
            }
            cmd = graphicShape != null ? new TextCreateCommand(this.manager.current, graphicShape , evtx.getText()) : null;
            return cmd;
        }
        return cmd;
    }

}
