package unnamed;

/**
 * A place to write at: after the last child of a node.
 */
public class TextRangeIterator {
  final ParentNode parent;

  public TextRangeIterator(ParentNode parent) {
    this.parent = parent;
  }
}
