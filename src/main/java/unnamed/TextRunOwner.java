package unnamed;

/** What laid out a node's text (a view), told to drop it when the text is rebuilt. */
public interface TextRunOwner {
    void release(Placeholder node);
}
