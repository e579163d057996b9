package unnamed;

/** What a shape holds: for a text shape or a table cell, its text container. */
public interface ShapeHolder {
}
