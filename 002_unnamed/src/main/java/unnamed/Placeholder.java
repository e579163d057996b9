package unnamed;

/**
 * A node of the slide's XML tree as the text editor walks it: a shape's text container, a
 * paragraph, a run or a run's text. Nodes know their type and the node they sit in.
 */
public class Placeholder {
    public ElementType getType() {
        return null;
    }

    /** The node this one sits in, or null. */
    public Placeholder getParentNode() {
        return null;
    }

    /** This node or the nearest node around it of the given type, or null. */
    public Object findAncestor(ElementType type) {
        for (Placeholder node = this; node != null; node = node.getParentNode()) {
            if (node.getType() == type) {
                return node;
            }
        }
        return null;
    }

    public int getHeight() {
        return 0;
    }

    public int getWidth() {
        return 0;
    }

    public Placeholder getContainer() {
        return this;
    }

    public void setLayoutDirty(boolean dirty) {
    }

    public void setNeedsRepaint(boolean repaint) {
    }

    /** The slide or text body the node belongs to, or null. */
    public Object getOwner() {
        return null;
    }

    /** The laid-out view of the node, or null. */
    public ShapeNode getShapeNode() {
        return null;
    }

    /** The part of the element of the given kind, or null. */
    public Placeholder findChild(ShapeContent type, int index) {
        return null;
    }

    /** The place after the last paragraph of the element's text, or null. */
    public DocNode getBody() {
        return null;
    }
}
