package unnamed;

/** The end of a text container, where a walk over its nodes stops. */
public final class EndMarker extends Placeholder {
}
