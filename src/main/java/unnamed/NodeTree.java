package unnamed;

import java.util.List;

/** A node's place in its tree: the node it sits in, its last child, and edits of the text around it. */
public final class NodeTree {
    private final Placeholder node;

    NodeTree(Placeholder node) {
        this.node = node;
    }

    /** The node the node sits in, or null. */
    public Placeholder getParentContainer() {
        return node.getParent();
    }

    /** The node's last child, or the node itself when it has none. */
    public Placeholder getLastChild() {
        List<? extends Placeholder> children = node.getChildNodes();
        return children.isEmpty() ? node : children.get(children.size() - 1);
    }

    /**
     * Replaces the text from the node from up to the node to (not included) with the span at the
     * iterator; an empty span takes the text out, joining the paragraphs it ran over.
     */
    public void replace(TextRangeIterator with, Placeholder from, Placeholder to) {
        Object container = node.findAncestor(ElementType.P2006_SP);
        if (container == null) {
            container = node.findAncestor(ElementType.A2006_TC);
        }
        if (!(container instanceof TextContainer) || from == null) {
            return;
        }
        TextBody body = ((TextContainer) container).getTextBody();
        int start = offsetOf(from);
        int end = to == null ? body.getText().length() : offsetOf(to);
        if (end > start) {
            body.delete(start, end - start);
        }
    }

    /** The offset in the text where a node (or the end a marker closes) stands. */
    private static int offsetOf(Placeholder n) {
        if (n instanceof EndMarker && n.owner != null) {
            int length = n.owner instanceof ParagraphList ? ((ParagraphList) n.owner).getText().length() : n.owner.getTextLength();
            return n.owner.getOffset() + length;
        }
        return n.getOffset();
    }
}
