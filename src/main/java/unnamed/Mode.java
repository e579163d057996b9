package unnamed;

/** How the presentation is open. */
public enum Mode {
    EDIT, READONLY, SHAREDPLAY_SERVICE, SHAREDPLAY_CLIENT
}
