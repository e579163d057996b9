package unnamed;

import java.util.List;

/** Finding shapes at page points (EMU) and the nodes around a node. */
public final class NodeUtil {
    private NodeUtil() {
    }

    /** Whether the page point lies on the shape's box, its edges included. */
    static boolean contains(GroupShape shape, int x, int y) {
        return x >= shape.x && y >= shape.y && x <= shape.x + shape.width && y <= shape.y + shape.height;
    }

    /**
     * The topmost shape of the tree at the page point: a shape of a group rather than the group,
     * a table as a whole; null when none is there.
     */
    public static GroupShape findAt(GroupShape root, int x, int y) {
        return root == null ? null : findIn(root.getChildren(), x, y);
    }

    private static GroupShape findIn(List<GroupShape> shapes, int x, int y) {
        for (int i = shapes.size() - 1; i >= 0; i--) {
            GroupShape shape = shapes.get(i);
            if (!contains(shape, x, y)) {
                continue;
            }
            if (shape instanceof TableGrid || shape.getChildren().isEmpty()) {
                return shape;
            }
            GroupShape inner = findIn(shape.getChildren(), x, y);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    public static GroupShape findShapeAt(GroupShape root, int x, int y) {
        return findAt(root, x, y);
    }

    /** The view of the topmost shape at the page point within the view's shape. */
    public static ShapeNode findShapeAt(ShapeNode root, int x, int y) {
        if (root == null || !(root.getContainer() instanceof TextContainer)) {
            return null;
        }
        GroupShape shape = findAt(((TextContainer) root.getContainer()).shape, x, y);
        return shape == null ? null : new ShapeNode(shape, false);
    }

    /** Whether the view shows a whole paragraph (laid out here as one line each): it shows a paragraph of the text. */
    public static boolean isWholeParagraph(ParagraphView view, boolean allowEmpty) {
        return view != null && view.getModel() != null;
    }

    /** The node or the nearest node around it of the class, or null. */
    public static Object findAncestor(Object node, Class<?> type) {
        while (node != null && !type.isInstance(node)) {
            node = parentOf(node);
        }
        return node;
    }

    public static Object findEnclosing(Object view, Class<?> type) {
        return findAncestor(view, type);
    }

    /** The shape or the nearest shape around it of the class, or null. */
    public static GroupShape find(GroupShape shape, Class<?> type) {
        return (GroupShape) findAncestor(shape, type);
    }

    private static Object parentOf(Object node) {
        if (node instanceof GroupShape) {
            return ((GroupShape) node).getParent();
        }
        if (node instanceof ShapeNode) {
            return ((ShapeNode) node).getParent();
        }
        if (node instanceof Placeholder) {
            return ((Placeholder) node).getParentNode();
        }
        return null;
    }
}
