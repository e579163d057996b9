package unnamed;

/**
 * The shape being written: its id on the slide and its shape type (202 is a text box).
 */
public class ShapeInfo {
  private final int id;
  private final int shapeType;

  public ShapeInfo(int id, int shapeType) {
    this.id = id;
    this.shapeType = shapeType;
  }

  public int getId() {
    return id;
  }

  public int getShapeType() {
    return shapeType;
  }
}
