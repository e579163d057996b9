package unnamed;

/** What the editor's controller answers about its objects: whether a paste has anything to paste, what a slide's placeholder is. */
public interface ObjectTypeResolver {
    boolean canPaste();

    /** The presentation being edited. */
    default PresentationDocument getActiveDocument() {
        PresentationController controller = cn.norvavio.moffice.presentation.Presentation.getInstance().getController();
        return controller == null ? null : controller.session.getSlideList().getDocument();
    }

    /** What kind of object a node is: None for no node. */
    default ShapeType resolveType(Placeholder node) {
        if (node == null) {
            return ShapeType.None;
        }
        if (node instanceof PlaceholderShape) {
            return ShapeType.PlaceHolder;
        }
        if (node instanceof PictureShape) {
            return ShapeType.Pic;
        }
        if (node instanceof TableGrid || node instanceof GraphicShape) {
            return ShapeType.GraphicFrame;
        }
        return node.getType() == ElementType.P2006_PIECE || node.getType() == ElementType.A2006_R ? ShapeType.Text : ShapeType.Sp;
    }

    default ShapeTypes getTypes() {
        return ShapeTypes.INSTANCE;
    }
}
