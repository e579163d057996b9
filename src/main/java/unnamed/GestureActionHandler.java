package unnamed;

/** An action stage: it acts on what the detector before it caught. */
public abstract class GestureActionHandler extends GestureHandler {
}
