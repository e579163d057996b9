package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A shape's options by number, and what the editor keeps on a shape: the format last applied to
 * its text, the value a style action stored, the views laid out for it.
 */
public class ShapeProperties {
  private final HashMap<Integer, Object> options = new HashMap<Integer, Object>();
  private final GroupShape shape;

  public ShapeProperties() {
    this(null);
  }

  ShapeProperties(GroupShape shape) {
    this.shape = shape;
  }

  public Object getOption(int number) {
    return options.get(number);
  }

  public void setOption(int number, Object option) {
    options.put(number, option);
  }

  /** Where the shape's text type is worked out (the clipboard's content against the shape). */
  public final TextInfo typeResolver = new TextInfo();
  public final TextInfo textProps = typeResolver;

  public TextInfo getTextInfo() {
    return typeResolver;
  }

  public TextTypeResolver getTypeResolver() {
    return typeResolver.getTypeResolver();
  }

  public static final class TextInfo {
    public TextTypeResolver getTypeResolver() {
      return TextTypeResolver.getInstance();
    }
  }

  private Object rawValue;

  /** The value a style action stored on the shape, or null before any. */
  public Object getRawValue() {
    return rawValue;
  }

  public void setRawValue(Object value) {
    rawValue = value;
  }

  private TextFormat format;

  /** The format of the shape's text now, or the one last set. */
  public TextFormat getFormat() {
    return shape != null && shape.textBody != null ? TextFormat.of(shape.textBody) : format;
  }

  public void setFormat(TextFormat format) {
    this.format = format;
  }

  private final List<Object> children = new ArrayList<Object>();

  /** The views laid out for the shape; cleared to lay it out again. */
  public List<Object> getChildren() {
    return children;
  }
}
