package unnamed;

/**
 * The kinds of slide part.
 */
public enum SlideType {
  SLIDE,
  LAYOUT,
  MASTER
}
