package unnamed;

/**
 * The kinds of picture a tile asks its bitmap source for.
 */
public enum PageType {
  TEXT,
  NORMAL,
  TRANSITIONANIM
}
