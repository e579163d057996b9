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
  @Override
  public Placeholder getNode() {
    return this;
  }

  /**
   * The end of the element, where a walk over the nodes inside it stops.
   */
  public EndMarker getEnd() {
    return getEndMarker();
  }

  /** For a paragraph, the marker closing it. */
  public EndMarker connector;

  /** The text node (shape or cell) the element is in, or null. */
  TextContainer textContainer() {
    for (Placeholder node = this; node != null; node = node.getParentNode()) {
      if (node instanceof TextContainer) {
        return (TextContainer) node;
      }
    }
    return null;
  }

  /** The slide's shape tree the element is on, or null. */
  @Override
  public GroupShape getOwner() {
    TextContainer container = textContainer();
    return container == null ? null : container.getOwner();
  }

  /** The shape the element belongs to, or null. */
  @Override
  public GroupShape getOwnerRef() {
    TextContainer container = textContainer();
    return container == null ? null : container.shape;
  }

  @Override
  public ShapeNode getView() {
    return getShapeNode();
  }

  /** The properties of the shape the element belongs to, or null. */
  public ShapeProperties getShapeData() {
    GroupShape shape = getOwnerRef();
    return shape == null ? null : shape.getProperties();
  }

  /** The presentation the element's slide belongs to, or null. */
  public PresentationDocument getDocument() {
    SlidePart part = getPart();
    return part == null ? null : part.document;
  }

  public TypeInfo getTypeInfo() {
    return new TypeInfo();
  }

  /** What kind of shape the element belongs to. */
  public final class TypeInfo {
    public TypeInfo getDefinition() {
      return this;
    }

    /** The preset geometry of the shape ("rect", "ellipse", ...), or "rect". */
    public final String name = getOwnerRef() == null ? "rect" : getOwnerRef().geometry;
  }
}
