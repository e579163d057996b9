package unnamed;

/** The nodes an edit touches, from one place to another. */
public final class NodeRange {
    final DocNode from;
    final DocNode to;

    private NodeRange(DocNode from, DocNode to) {
        this.from = from;
        this.to = to;
    }

    public static NodeRange between(DocNode from, DocNode to) {
        return new NodeRange(from, to);
    }
}
