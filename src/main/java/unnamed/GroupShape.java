package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape of a slide in EMU: a text or drawn shape, or (with children) a group or the slide's shape
 * tree. Pictures and tables are the subclasses.
 */
public class GroupShape extends Placeholder implements ShapeHolder, ShapeElement, ShapeOwner, LayoutNode, SelectionNode, ShapeProps, Item {
    public int id;
    public String name;
    public int x;
    public int y;
    public int width;
    public int height;
    /** The preset geometry ("rect", "ellipse", "roundRect", ...). */
    public String geometry = "rect";
    /** ARGB, or null for no fill. */
    public Integer fillColor;
    /** ARGB, or null for no outline. */
    public Integer lineColor;
    public int lineWidth = 12700;
    /** The placeholder type ("title", "ctrTitle", "subTitle", "body", ...), null when not a placeholder. */
    public String placeholderType;
    public TextBody textBody;
    GroupShape parent;
    private final List<GroupShape> children = new ArrayList<>();

    public void add(GroupShape child) {
        child.parent = this;
        children.add(child);
    }

    public List<GroupShape> getChildren() {
        return children;
    }

    public GroupShape getParent() {
        return parent;
    }

    /** The shape on the slide's tree that holds this one (a group, or a cell's table), or the shape itself. */
    public GroupShape getOuterShape() {
        GroupShape shape = this;
        while (shape.parent != null && shape.parent.parent != null) {
            shape = shape.parent;
        }
        return shape;
    }

    public TextBody getTextBody() {
        return textBody;
    }

    public int getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private TextContainer container;

    /** The shape's text as a node. */
    public TextContainer getContainer() {
        if (container == null) {
            container = new TextContainer(this);
        }
        return container;
    }

    @Override
    public ShapeContainer get() {
        return getContainer();
    }

    public ShapeHolder getContent() {
        return getContainer();
    }

    public void setLayoutDirty(boolean dirty) {
    }

    public void setNeedsRepaint(boolean repaint) {
    }

    /** Clockwise rotation about the shape's centre, in degrees. */
    public float rotation;

    /** An outer shadow below and right of the shape. */
    public boolean shadow;

    /** The colour of a glow around the shape's outline, or null. */
    public Integer glowColor;

    /** The entrance effect ("appear", "fade") the shape shows with on a click in the show, or null. */
    public String animation;

    /** The shape this one sits in: a group, a row, a table, or the slide's shape tree. */
    @Override
    public GroupShape getParentNode() {
        return parent;
    }

    public GroupShape getParentGroup() {
        return parent;
    }

    @Override
    public java.util.List<GroupShape> getChildNodes() {
        return children;
    }

    /** The shape an action on this one acts on: the shape itself. */
    public GroupShape getTarget() {
        return this;
    }

    public GroupShape getModel() {
        return this;
    }

    public GroupShape getGroupData() {
        return this;
    }

    public ShapeElement getShapeElement() {
        return this;
    }

    @Override
    public GroupShape getNode() {
        return this;
    }

    /** The shape's non-visual properties (p:nvSpPr): its placeholder. */
    public final NonVisual nvPr = new NonVisual();

    public NonVisual getNonVisual() {
        return nvPr;
    }

    public final class NonVisual {
        /** The placeholder the shape fills, or null when it is none. */
        public Placeholder getPlaceholder() {
            return placeholderType == null ? null : new PlaceholderShape(GroupShape.this);
        }
    }

    /** The shape as a model node: a placeholder shape when it fills one, else the shape. */
    public Placeholder getPlaceholder() {
        return placeholderType == null ? this : new PlaceholderShape(this);
    }

    /** A shape is shown unless it has no size. */
    public boolean isVisible() {
        return width > 0 || height > 0;
    }

    /** The slides' shape locks are not read, so no shape is locked against editing. */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return !isVisible();
    }

    /** The shapes inside this one. */
    public Items getItems() {
        return new Items();
    }

    public final class Items {
        public int getItemCount() {
            return children.size();
        }
    }

    public int getLeft() {
        return x;
    }

    public int getTop() {
        return y;
    }

    /** The shape's bounds in EMU, into the given rectangle or a new one. */
    public Bounds getBounds(Bounds bounds) {
        Bounds r = bounds == null ? new Bounds() : bounds;
        r.left = x;
        r.top = y;
        r.width = width;
        r.height = height;
        return r;
    }

    public Bounds measure(Bounds bounds) {
        return getBounds(bounds);
    }

    public Bounds computeBounds(Bounds bounds) {
        return getBounds(bounds);
    }

    public void fillBounds(Bounds bounds) {
        getBounds(bounds);
    }

    @Override
    public int getLeftEdge() {
        return x;
    }

    @Override
    public int getTopEdge() {
        return y;
    }

    @Override
    public int getRightEdge() {
        return x + width;
    }

    @Override
    public int getBottomEdge() {
        return y + height;
    }

    /** The slide the shape is on, or null once it is on none. */
    @Override
    public SlidePart getPart() {
        GroupShape top = this;
        while (top.parent != null) {
            top = top.parent;
        }
        return top.part;
    }

    /** Set on a slide's shape tree: the slide. */
    SlidePart part;

    /** The shape's properties: what a style action last stored on it. */
    private ShapeProperties properties;

    public ShapeProperties getProperties() {
        if (properties == null) {
            properties = new ShapeProperties(this);
        }
        return properties;
    }

    /** The shape's id as its cNvPr id property. */
    @Override
    public Property findProperty(PropertyKey key) {
        return key == PropertyKey.PR_P2006_CNVPR_ID ? new Property(key, id) : super.findProperty(key);
    }

    @Override
    public GroupShape getHolderShape() {
        return this;
    }

    /** A table row is an a:tr, a cell an a:tc, a table a graphic frame, any other shape a p:sp. */
    @Override
    public ElementType getType() {
        if (this instanceof TableRow) {
            return ElementType.A2006_TR;
        }
        if (this instanceof TableCell) {
            return ElementType.A2006_TC;
        }
        return this instanceof TableGrid ? ElementType.P2006_GRAPHICFRAME : ElementType.P2006_SP;
    }

    /** The shape itself, as the item of its parent (a row of its table). */
    @Override
    public Object getParagraph() {
        return this;
    }

    /** The characters of the shape's text, line breaks between paragraphs counted. */
    @Override
    public int getCellLength() {
        return textBody == null ? 0 : textBody.getText().length();
    }

    @Override
    public int getLineStart() {
        return 0;
    }

    @Override
    public int getLineEnd() {
        return getCellLength();
    }

    /** The shape's text, or null when it has none. */
    @Override
    public Object getCellContent() {
        return textBody;
    }

    private ShapeTree tree;

    /** The shape's children as the p:spTree node of a slide or group. */
    ShapeTree getShapeTree() {
        if (tree == null) {
            tree = new ShapeTree(this);
        }
        return tree;
    }

    /** The text-box properties of the shape's text. */
    @Override
    public StyleValue getValue() {
        return TextBody.of(getContainer()).getProps().getValue();
    }

    @Override
    public Boolean getFlag() {
        return TextBody.of(getContainer()).getProps().getFlag();
    }

    @Override
    public float getScale() {
        return TextBody.of(getContainer()).getProps().getScale();
    }
}
