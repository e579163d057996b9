package unnamed;

/** A span of nodes not in any tree; empty when new. What a replace puts in place of the nodes it takes out. */
public final class NodeSpan extends Placeholder {
}
