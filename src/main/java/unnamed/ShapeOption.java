package unnamed;

/**
 * One numbered shape option and its value; boolean options pack their flags into the bits.
 */
public class ShapeOption {
  private final int value;

  public ShapeOption(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
