package unnamed;

/** A pending language format of a text cell; the editor keeps none. */
public final class LanguageFormat {
}
