package unnamed;

/** How a list dialog is drawn. */
public enum DialogStyle {
    STANDARD
}
