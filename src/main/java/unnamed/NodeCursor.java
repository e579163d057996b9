package unnamed;

/** Walks the places of a list from one place on, to clear their layout after an edit. */
public final class NodeCursor {
    public Item current;
    private final Object holder;
    private int index;

    public NodeCursor(DocNode node) {
        holder = node.holder;
        index = node.index;
        current = new Item();
    }

    public void advance() {
        index++;
    }

    public boolean reached(NodeCursor other) {
        return holder != other.holder || index >= other.index;
    }

    /** The node under the cursor; the layout is made again from the model when drawn. */
    public static final class Item {
        public void setLayoutInfo(LayoutInfo info) {
        }
    }
}
