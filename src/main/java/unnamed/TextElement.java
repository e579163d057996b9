package unnamed;

/** The text of a run: what a text position points into. */
public interface TextElement {
    int getLength();

    Object findAncestor(ElementType type);

    /** The text body the element belongs to, or null once it was taken out. */
    Object getOwner();
}
