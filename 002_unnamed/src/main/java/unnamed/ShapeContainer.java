package unnamed;

/**
 * An element made by a writer, whose properties are set as XML attributes.
 */
public class ShapeContainer extends ParentNode {
  public ShapeContainer(String name) {
    super(name);
  }

  public void set(PropertyKey key, Object value) {
    setAttribute(key.attribute, String.valueOf(value));
  }

  /**
   * The element itself, as the parent of the elements written inside it.
   */
  public ParentNode getNode() {
    return this;
  }

  private final EndMarker end = new EndMarker();

  /**
   * The end of the element, where a walk over the nodes inside it stops.
   */
  public EndMarker getEnd() {
    return end;
  }
}
