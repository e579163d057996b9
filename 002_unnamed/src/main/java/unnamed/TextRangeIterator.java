package unnamed;

/**
 * A place to write at: after the last child of a node.
 */
public class TextRangeIterator {
  final ParentNode parent;

  public TextRangeIterator(ParentNode parent) {
    this.parent = parent;
    this.current = parent;
  }

  public Placeholder current;
  private java.util.List<Placeholder> nodes;
  private int index;

  /**
   * Steps to the next node of the text inside the start node, in document order (paragraph, run,
   * run text), and at last to the start node's end marker.
   */
  public TextRangeIterator moveNext() {
    if (nodes == null) {
      nodes = new java.util.ArrayList<Placeholder>();
      walk(parent);
      if (parent instanceof ShapeContainer) {
        nodes.add(((ShapeContainer) parent).getEnd());
      }
    }
    index++;
    current = index < nodes.size() ? nodes.get(index) : null;
    return this;
  }

  private void walk(Placeholder node) {
    nodes.add(node);
    if (node instanceof TextContainer) {
      for (ParagraphList p : ((TextContainer) node).getTextBody().getParagraphs()) {
        walk(p);
      }
    } else if (node instanceof ParagraphList) {
      for (TextParagraph run : ((ParagraphList) node).getRuns()) {
        walk(run);
      }
    } else if (node instanceof TextParagraph) {
      nodes.add((TextRun) ((TextParagraph) node).getElement());
    }
  }
}
