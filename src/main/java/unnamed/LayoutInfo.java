package unnamed;

/** Layout kept on a node between draws; none is kept, text is laid out when drawn. */
public final class LayoutInfo {
}
