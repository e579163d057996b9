package unnamed;

/**
 * A transition effect: its kind and how many pieces a side of the picture is cut into.
 */
public final class Effect {
  public static final int SHUFFLE = 2;
  public static final int GROW_FADE = 3;
  public static final int MUTATE = 4;
  public static final int SHATTER = 5;

  public final int kind;
  public final int pieces;

  public Effect(int kind, int pieces) {
    this.kind = kind;
    this.pieces = pieces;
  }
}
