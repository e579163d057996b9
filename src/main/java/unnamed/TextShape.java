package unnamed;

/** What a text shape or table cell holds: its text. */
public interface TextShape extends ShapeHolder {
}
