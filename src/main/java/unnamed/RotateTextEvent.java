package unnamed;

/** Set the direction of the selected shape's text: "horz", "vert" (turned clockwise) or "vert270". */
public final class RotateTextEvent extends UndoAction {
    public final String vertical;

    public RotateTextEvent(String vertical) {
        this.vertical = vertical;
    }
}
