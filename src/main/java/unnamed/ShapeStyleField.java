package unnamed;

/** Marks a shape or cell as pressed while the pointer moves on it (child 4 of its editor). */
public class ShapeStyleField extends ChildNode {
    private boolean highlighted;

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}
