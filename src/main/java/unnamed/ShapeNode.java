package unnamed;

/**
 * The laid-out view of a shape, of its text, or of one paragraph: its size in EMU, the shape it sits
 * in, and a paragraph's style.
 */
public class ShapeNode extends Placeholder {
    private final GroupShape shape;
    private final boolean text;
    private final DocNode paragraph;

    ShapeNode(GroupShape shape, boolean text) {
        this.shape = shape;
        this.text = text;
        this.paragraph = null;
    }

    ShapeNode(DocNode paragraph) {
        this.shape = null;
        this.text = false;
        this.paragraph = paragraph;
    }

    /** The text's laid-out height for a text view, else the shape's height. */
    @Override
    public int getHeight() {
        if (text) {
            return SlideRenderer.textHeight(shape);
        }
        return shape.getHeight();
    }

    @Override
    public int getWidth() {
        return shape.getWidth();
    }

    /** The view of the shape around this one: a text's shape, a cell's row, a row's table. */
    public ShapeNode getParent() {
        if (text) {
            return new ShapeNode(shape, false);
        }
        return shape.getParent() == null ? null : new ShapeNode(shape.getParent(), false);
    }

    @Override
    public Placeholder getContainer() {
        return shape.getContainer();
    }

    public NodeCache getCache() {
        return new NodeCache();
    }

    public ShapeNode getTextStyle() {
        return this;
    }

    public ShapeNode getParagraphProperties() {
        return this;
    }

    /** The bullet of the paragraph this view shows. */
    public TextBulletType getBulletType() {
        ParagraphList p = paragraph == null ? null : paragraph.paragraph();
        return p != null && p.bullet ? TextBulletType.TextBulletType_buChar : TextBulletType.TextBulletType_buNone;
    }

    /** The view around this one, as getParent gives it. */
    public ShapeNode getParentView() {
        return getParent();
    }

    /** The node the view shows: the shape's text node, or the paragraph. */
    public Placeholder getModel() {
        if (shape != null) {
            return shape.getContainer();
        }
        return paragraph.paragraph();
    }

    public Children getChildren() {
        return new Children();
    }

    /** What is laid out for the shape; its first child is the shape's properties. */
    public final class Children {
        public Object getFirstChild() {
            return shape == null ? null : shape.getProperties();
        }
    }
}
