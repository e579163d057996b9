package unnamed;

/**
 * The text of a shape or table cell as a node (p:sp or a:tc): what a paragraph sits in, where a walk
 * over the shape's text starts and ends.
 */
public final class TextContainer extends ShapeContainer implements TextShape {
    final GroupShape shape;

    TextContainer(GroupShape shape) {
        super(shape instanceof TableCell ? "a:tc" : "p:sp");
        this.shape = shape;
    }

    /** The container's node is its shape. */
    @Override
    public Placeholder getParentNode() {
        return shape;
    }

    @Override
    public ElementType getType() {
        if (shape instanceof TableGrid) {
            return ElementType.P2006_GRAPHICFRAME;
        }
        return shape instanceof TableCell ? ElementType.A2006_TC : ElementType.P2006_SP;
    }

    /** A shape's text and a cell's text are each the container their text is counted in. */
    @Override
    public Object findAncestor(ElementType type) {
        return type == ElementType.P2006_SP || type == ElementType.A2006_TC ? this : super.findAncestor(type);
    }

    public TextBody getTextBody() {
        return TextBody.of(this);
    }

    /** The shape's slide, or null once the shape is no longer on one. */
    @Override
    public GroupShape getOwner() {
        GroupShape top = shape;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        return top == shape ? null : top;
    }

    @Override
    public ShapeNode getShapeNode() {
        return new ShapeNode(shape, true);
    }

    /**
     * The part of the shape's element: the text body, the non-visual properties and their cNvPr
     * (all this node, which carries the shape's id); of a table the index-th row, of a row the
     * index-th cell.
     */
    @Override
    public TextContainer findChild(ShapeContent type, int index) {
        if (type == ShapeContent.A2006_TR || type == ShapeContent.A2006_TC) {
            for (GroupShape child : shape.getChildren()) {
                if (child.getType() == type.toElementType() && index-- == 0) {
                    return child.getContainer();
                }
            }
            return null;
        }
        return this;
    }

    /** The shape's id as its cNvPr id property. */
    @Override
    public Property findProperty(PropertyKey key) {
        return key == PropertyKey.PR_P2006_CNVPR_ID ? new Property(key, shape.id) : super.findProperty(key);
    }

    /** The next shape's element in the shape tree the shape is in, or null. */
    @Override
    public Placeholder getNextSibling() {
        GroupShape parent = shape.getParent();
        if (parent == null) {
            return null;
        }
        java.util.List<GroupShape> siblings = parent.getChildren();
        int i = siblings.indexOf(shape);
        return i >= 0 && i + 1 < siblings.size() ? siblings.get(i + 1).getContainer() : null;
    }

    @Override
    Placeholder treeParent() {
        return shape.getParent() == null ? null : shape.getParent().getShapeTree();
    }

    /** The place after the body's last paragraph. */
    @Override
    public DocNode getBody() {
        return new DocNode(getTextBody(), getTextBody().getParagraphs().size());
    }

    @Override
    public int getHeight() {
        return shape.getHeight();
    }

    @Override
    public int getWidth() {
        return shape.getWidth();
    }

    @Override
    public GroupShape getHolderShape() {
        return shape;
    }

    @Override
    public java.util.List<ParagraphList> getChildNodes() {
        return getTextBody().getParagraphs();
    }

    @Override
    public GroupShape getOwnerRef() {
        return shape;
    }

    public void fillBounds(Bounds bounds) {
        shape.fillBounds(bounds);
    }

    /** A shape's text is moved with its shape; a table cell's is fixed in its table. */
    public boolean isFixed() {
        return shape instanceof TableCell;
    }

    /** The list style of the shape's placeholder kind. */
    public ListStyle getListStyle() {
        String type = shape.placeholderType;
        if ("title".equals(type) || "ctrTitle".equals(type)) {
            return new ListStyle(ListStyleKind.TITLE_STYLE);
        }
        return new ListStyle(type == null ? ListStyleKind.OTHER_STYLE : ListStyleKind.BODY_STYLE);
    }

    /** The shape, as the node a style action reads. */
    @Override
    public GroupShape getNode() {
        return shape;
    }
}
