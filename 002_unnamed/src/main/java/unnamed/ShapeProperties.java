package unnamed;

import java.util.HashMap;

/**
 * A shape's options by number.
 */
public class ShapeProperties {
  private final HashMap<Integer, Object> options = new HashMap<Integer, Object>();

  public Object getOption(int number) {
    return options.get(number);
  }

  public void setOption(int number, Object option) {
    options.put(number, option);
  }
}
