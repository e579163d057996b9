package unnamed;

/** Where controllers send edit events: the editor's dispatcher. */
public final class SelectionManager {
    private SelectionManager() {
    }

    public static void addAction(UndoAction event) {
        Reset.dispatch(event);
    }
}
