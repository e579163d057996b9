package unnamed;

/** What the editor has selected. */
public interface SelectedObject {
}
