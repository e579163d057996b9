package unnamed;

/** The way the viewport lays out and turns its pages: across (HORZ) or down (VERT). */
public enum FlowDirection {
    HORZ,
    VERT
}
