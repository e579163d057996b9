package unnamed;

/**
 * One piece a selected object draws on its overlay (borders, caret, handles). It knows the layer
 * it is attached to.
 */
public class ChildNode {
    Layer layer;

    /** The layer the piece is attached to, or null while it is not shown. */
    public Layer getSelection() {
        return layer;
    }
}
