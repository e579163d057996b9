package unnamed;

/**
 * A header band of a page collection; the effect picker has none.
 */
public final class PageDecoration {
}
