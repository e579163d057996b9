package unnamed;

/** Select the shape whose text is being edited as a whole, the caret gone. */
public final class ShapeSelectEvent extends UndoAction {
}
