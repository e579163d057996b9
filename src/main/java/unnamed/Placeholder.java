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

    /** The node this one sits in, or null. */
    public Placeholder getParent() {
        return getParentNode();
    }

    /** The text container this node is, or null. */
    public ShapeContainer get() {
        return this instanceof ShapeContainer ? (ShapeContainer) this : null;
    }

    /** The nodes inside this one, in order. */
    public java.util.List<? extends Placeholder> getChildNodes() {
        return java.util.Collections.emptyList();
    }

    /** The index-th part of the given kind, or null. */
    public Placeholder getChild(ShapeContent type, int index) {
        return findChild(type, index);
    }

    /** The index-th child of the given type, or null. */
    public Placeholder findChild(ElementType type, int index) {
        for (Placeholder child : getChildNodes()) {
            if (child.getType() == type && index-- == 0) {
                return child;
            }
        }
        return null;
    }

    /** The place of this node among its parent's children, or -1. */
    public int getIndex() {
        Placeholder parent = getParent();
        return parent == null ? -1 : parent.getChildNodes().indexOf(this);
    }

    /** The node after this one in its parent, or null. */
    public Placeholder getNextSibling() {
        Placeholder parent = getParent();
        if (parent == null) {
            return null;
        }
        java.util.List<? extends Placeholder> siblings = parent.getChildNodes();
        int i = siblings.indexOf(this);
        return i >= 0 && i + 1 < siblings.size() ? siblings.get(i + 1) : null;
    }

    /** For an end marker, the node it closes. */
    public Placeholder owner;

    private EndMarker endMarker;

    /** The marker closing this node; its next node is this node's next sibling. */
    public EndMarker getEndMarker() {
        if (endMarker == null) {
            endMarker = new EndMarker(this);
        }
        return endMarker;
    }

    /** The end of a paragraph or run: the marker closing it. */
    public EndMarker getConnector() {
        return getEndMarker();
    }

    /** True for a marker that closes a node. */
    public boolean isContainer() {
        return false;
    }

    /** The offset of the node's first character in its shape's text. */
    public int getOffset() {
        Placeholder parent = getParent();
        if (parent == null) {
            return 0;
        }
        int offset = parent.getOffset();
        for (Placeholder sibling : parent.getChildNodes()) {
            if (sibling == this) {
                break;
            }
            offset += sibling.getTextLength();
        }
        return offset;
    }

    /** The number of characters the node holds, a line break after each paragraph. */
    int getTextLength() {
        int length = 0;
        for (Placeholder child : getChildNodes()) {
            length += child.getTextLength();
        }
        return length;
    }

    /** The paragraph around the node as a list item, or null. */
    public Object getParagraph() {
        Object p = findAncestor(ElementType.A2006_P);
        return p == null ? null : ((ParagraphList) p).getParagraphNode();
    }

    /** The laid-out view of the node, or null. */
    public Object getView() {
        return getShapeNode();
    }

    /** The node for a writer, or this node. */
    public Object getNode() {
        return this;
    }

    /** The slide the node's shape sits on, or null. */
    public SlidePart getPart() {
        for (Placeholder node = this; node != null; node = node.getParent()) {
            if (node instanceof GroupShape) {
                return ((GroupShape) node).getPart();
            }
            if (node instanceof TextContainer) {
                return ((TextContainer) node).shape.getPart();
            }
        }
        return null;
    }

    /** The shape the node belongs to. */
    public Object getOwnerRef() {
        return getContainer() instanceof TextContainer ? ((TextContainer) getContainer()).shape : null;
    }

    private java.util.List<Property> properties;

    private java.util.List<Property> properties() {
        if (properties == null) {
            properties = new java.util.ArrayList<>();
        }
        return properties;
    }

    public int getPropertyCount() {
        return properties().size();
    }

    public Property getProperty(int index) {
        return properties().get(index);
    }

    /** The property of the key; an empty one when the node has none. */
    public Property getProperty(PropertyKey key) {
        Property p = findProperty(key);
        return p == null ? new Property(key, null) : p;
    }

    /** The property of the key, or an empty one. */
    public Property findProperty(PropertyKey key) {
        for (Property p : properties()) {
            if (p.getKey() == key) {
                return p;
            }
        }
        return new Property(key, null);
    }

    public void addProperty(PropertyKey key, Object value) {
        Property p = findProperty(key);
        if (p.isEmpty()) {
            properties().add(new Property(key, value));
        } else {
            p.setValue(value);
        }
    }

    public void removeProperty(PropertyKey key) {
        properties().removeIf(p -> p.getKey() == key);
    }

    /** The nearest node of the kind around this one (this one included), or null. */
    public Placeholder findAncestor(ShapeContent type) {
        return (Placeholder) findAncestor(type.toElementType());
    }

    /** The node's place in the tree, to edit around it. */
    public NodeTree getTree() {
        return new NodeTree(this);
    }

    private TextRunOwner runOwner;

    /** The view that laid out the node's text, or null. */
    public TextRunOwner getRunOwner() {
        return runOwner;
    }

    /** Sets what laid out the node's text; null drops the layout, telling the one before. */
    public void setRunOwner(TextRunOwner owner) {
        if (runOwner != null && owner == null) {
            runOwner.release(this);
        }
        runOwner = owner;
    }

    /** The node whose end marker follows this node's when it is the last of its siblings. */
    Placeholder treeParent() {
        return getParent();
    }

    /** The part of the element of the given type (for a shape, P2006_TXBODY is its text node), or null. */
    public Placeholder getPart(ElementType type) {
        for (ShapeContent part : ShapeContent.values()) {
            if (part.name().equals(type.name())) {
                return getChild(part, 0);
            }
        }
        return findChild(type, 0);
    }
}
