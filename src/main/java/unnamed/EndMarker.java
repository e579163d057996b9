package unnamed;

/** The end of a node (a text container, paragraph or run), where a walk over its nodes stops. */
public final class EndMarker extends Placeholder {
    public EndMarker() {
    }

    public EndMarker(Placeholder owner) {
        this.owner = owner;
    }

    @Override
    public ElementType getType() {
        return ElementType.ENDNODE;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    /** The node after the one this marker closes: its next sibling, else the end of its parent; null at the top. */
    public Placeholder getNextNode() {
        if (owner == null) {
            return null;
        }
        Placeholder next = owner.getNextSibling();
        if (next == null) {
            Placeholder parent = owner.treeParent();
            return parent == null ? null : parent.getEndMarker();
        }
        return next;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof EndMarker && owner != null && owner.equals(((EndMarker) o).owner);
    }

    @Override
    public int hashCode() {
        return owner == null ? System.identityHashCode(this) : owner.hashCode() + 1;
    }
}
