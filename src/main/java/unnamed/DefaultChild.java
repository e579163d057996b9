package unnamed;

/** The frame a selected table draws around itself: the table's bounds, or null when not shown. */
public class DefaultChild extends ChildNode {
    final ActionContext owner;
    private Bounds bounds;

    public DefaultChild(ActionContext owner) {
        this.owner = owner;
    }

    public void setBounds(Bounds bounds) {
        this.bounds = bounds;
        if (layer != null) {
            layer.refresh();
        }
    }

    public Bounds getBounds() {
        return bounds;
    }
}
