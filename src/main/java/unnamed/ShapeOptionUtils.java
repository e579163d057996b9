package unnamed;

/**
 * Reads flags of boolean shape options.
 */
public final class ShapeOptionUtils {
  private ShapeOptionUtils() {
  }

  /**
   * Whether the given bit of the option's value is set.
   */
  public static boolean hasFlag(ShapeOption option, int bit) {
    return ((option.getValue() >> bit) & 1) == 1;
  }
}
