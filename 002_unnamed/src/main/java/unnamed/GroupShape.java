package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape of a slide in EMU: a text or drawn shape, or (with children) a group or the slide's shape
 * tree. Pictures and tables are the subclasses.
 */
public class GroupShape {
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
}
