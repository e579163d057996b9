package unnamed;

public final class DocumentManagerState {
    /** The side-bar entry shown; null before one is chosen. */
    public static ShortcutIds currentShortcut;
}
