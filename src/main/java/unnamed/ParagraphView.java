package unnamed;

/** The laid-out view of a paragraph, as a hit test finds it. */
public interface ParagraphView {
    /** The paragraph the view shows. */
    Placeholder getModel();
}
