package unnamed;

/** What the editor has selected. */
public interface SelectedObject {
    /** The selected shape. */
    GroupShape getShape();

    /** The view of the selected shape. */
    ShapeNode getShapeView();

    /** The i-th selected item; null past the last. */
    Object getItem(int i);
}
