package unnamed;

/**
 * How the editor acts on its selection: this plain tool moves and sizes objects, the text tool
 * edits a shape's or cell's text.
 */
public class EditTool {
    final EditorSession session;
    private boolean active;

    public EditTool(EditorSession session) {
        this.session = session;
    }

    public boolean isActive() {
        return active;
    }

    /** Turns the tool on or off; turned on, the slide is drawn again with the selection's handles or caret. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            session.refresh(null);
        }
    }
}
