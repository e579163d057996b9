package unnamed;

/** Which list style of the master a text uses: the title's, the body's or the other texts'. */
public enum ListStyleKind {
    TITLE_STYLE,
    BODY_STYLE,
    OTHER_STYLE
}
