package unnamed;

/** The document manager's side-bar entries. */
public enum ShortcutIds {
    shortID_recent, shortID_browsefolders
}
