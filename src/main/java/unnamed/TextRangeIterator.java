package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A place to write at (after the last child of a node), and a cursor over the nodes of a shape's
 * text in document order: the text node, each paragraph, its runs and their text, each node with
 * children followed by the marker closing it.
 */
public class TextRangeIterator {
  final ParentNode parent;
  private final Placeholder start;

  public TextRangeIterator(ParentNode parent) {
    this((Placeholder) parent);
  }

  /** A cursor standing on the node. */
  public TextRangeIterator(Placeholder node) {
    this.parent = node instanceof ParentNode ? (ParentNode) node : null;
    this.start = node;
    this.current = node;
  }

  /** A cursor standing on a run's text. */
  public TextRangeIterator(TextElement element) {
    this((Placeholder) element);
  }

  public Placeholder current;
  private List<Placeholder> nodes;
  private int index;

  private List<Placeholder> nodes() {
    if (nodes == null) {
      nodes = new ArrayList<Placeholder>();
      Placeholder top = start instanceof EndMarker && start.owner != null ? start.owner : start;
      // A walk over text stays in its text node (a shape's or cell's), whose shape does not list it.
      while (top != null && !(top instanceof TextContainer) && top.getParentNode() != null) {
        top = top.getParentNode();
      }
      if (top != null) {
        walk(top);
      }
      index = nodes.indexOf(start);
    }
    return nodes;
  }

  private void walk(Placeholder node) {
    nodes.add(node);
    List<? extends Placeholder> children = node.getChildNodes();
    for (Placeholder child : children) {
      walk(child);
    }
    if (!children.isEmpty() || node instanceof ShapeContainer) {
      nodes.add(node.getEndMarker());
    }
  }

  /**
   * Steps to the next node of the text in document order (paragraph, run, run text, the markers
   * closing them), and at last to the end marker of the text node; past it, current is null.
   */
  public TextRangeIterator moveNext() {
    List<Placeholder> all = nodes();
    index = Math.min(index + 1, all.size());
    current = index >= 0 && index < all.size() ? all.get(index) : null;
    return this;
  }

  public TextRangeIterator next() {
    return moveNext();
  }

  public TextRangeIterator stepForward() {
    return moveNext();
  }

  /** Steps to the node before; before the first, current is null. */
  public TextRangeIterator previous() {
    List<Placeholder> all = nodes();
    index = Math.max(index - 1, -1);
    current = index >= 0 && index < all.size() ? all.get(index) : null;
    return this;
  }

  public TextRangeIterator stepBackward() {
    return previous();
  }

  /** True on the last node of the text (or past either end). */
  public boolean isLast() {
    List<Placeholder> all = nodes();
    return index < 0 || index >= all.size() - 1;
  }

  /** True when both cursors stand on the same node. */
  public boolean isAt(TextRangeIterator other) {
    return current == null ? other.current == null : current.equals(other.current);
  }

  /** A cursor standing on a run's text. */
  public TextRangeIterator(TextRun element) {
    this((Placeholder) element);
  }
}
