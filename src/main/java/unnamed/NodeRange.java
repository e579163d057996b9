package unnamed;

/** The nodes an edit touches, from one place to another. */
public final class NodeRange {
    final Placeholder from;
    final Placeholder to;

    private NodeRange(Placeholder from, Placeholder to) {
        this.from = from;
        this.to = to;
    }

    public static NodeRange between(Placeholder from, Placeholder to) {
        return new NodeRange(from, to);
    }
}
