package unnamed;

/** Whether the slide view edits or only shows. */
public enum ViewMode {
    EDIT,
    READ
}
