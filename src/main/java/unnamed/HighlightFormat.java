package unnamed;

/** A pending highlight format of a text cell; the editor keeps none. */
public final class HighlightFormat {
}
