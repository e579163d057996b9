package unnamed;

/** A pending spacing format of a text cell; the editor keeps none. */
public final class SpacingFormat {
}
