package unnamed;

/**
 * The editor's event dispatcher: hands each edit event to the selected object, and tells which
 * object is selected.
 */
public final class Reset {
    private static Reset current;
    final EditorSession session;
    /** The event being handed on, while its commands are made. */
    UndoAction event;

    Reset(EditorSession session) {
        this.session = session;
        current = this;
    }

    /** Hands the event to the selected object of the last opened editor. */
    public static void dispatch(UndoAction event) {
        Reset reset = current;
        if (reset != null && reset.session.getActiveContext() != null) {
            UndoAction outer = reset.event;
            reset.event = event;
            try {
                reset.session.getActiveContext().handleEvent(event);
            } finally {
                reset.event = outer;
            }
        }
    }

    public SelectedObject getSelectedObject() {
        return session.getActiveContext();
    }
}
