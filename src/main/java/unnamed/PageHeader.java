package unnamed;

/**
 * A footer band of a page collection; the effect picker has none.
 */
public final class PageHeader {
}
