package unnamed;

/** The overlay a selected object draws its caret, handles and borders on. */
public final class Layer {
}
