package unnamed;

/** The list style a shape's text takes from its placeholder kind. */
public final class ListStyle {
    private final ListStyleKind kind;

    ListStyle(ListStyleKind kind) {
        this.kind = kind;
    }

    public ListStyleKind getKind() {
        return kind;
    }
}
