/*
 * Handles an ImageInsertEvent. It finds the slide-tree node at the layout's selected index, takes
 * its content's placeholder as the graphic shape, and builds an ImageInsertCommand from the
 * event's image data, width and height. If there is no placeholder, or the event is of another
 * type, it returns null.
 */
package unnamed;

public final class ImageInsertHandler extends ShapeHandlerBase {

    @Override
    public final Command handle(HandlerEvent evt) {
        ImageInsertCommand cmd = null;
        if (evt.getClass().equals(ImageInsertEvent.class)) {
            ImageInsertEvent imageInsertEvent = (ImageInsertEvent)evt;
            int index = manager.current.view.getSession().getLayout().getSelectedIndex();
            ShapeHolder phd = ((GroupShape)this.manager.current.view.getSession().getSlideTree().getNodeAt(index)).getContent().asShapeHolder().asPlaceholder();
            GraphicShape graphicShape = null;
            if (phd != null) {
                graphicShape = (GraphicShape)phd;
            }
            cmd = graphicShape != null ? new ImageInsertCommand(this.manager.current, graphicShape, imageInsertEvent.getImageData(), imageInsertEvent.getWidth(), imageInsertEvent.getHeight()) : null;
            return cmd;
        }
        return cmd;
    }
}
