package unnamed;

/**
 * A node the editor can select (editor.select): the text node of a shape or table cell, whose
 * shape is the one it holds.
 */
public interface SelectionNode extends ShapeHolder {
}
