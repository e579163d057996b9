package unnamed;

/** The frame a selected table draws around itself: the table's bounds, or null when not shown. */
public class DefaultChild extends ChildNode {
    final ActionContext owner;
    private Rect2 bounds;

    public DefaultChild(ActionContext owner) {
        this.owner = owner;
    }

    public void setBounds(Rect2 bounds) {
        this.bounds = bounds;
        if (layer != null) {
            layer.refresh();
        }
    }

    public Rect2 getBounds() {
        return bounds;
    }
}
