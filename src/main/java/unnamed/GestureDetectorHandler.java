package unnamed;

/** A detector stage: it catches every event unless it narrows that down. */
public abstract class GestureDetectorHandler extends GestureHandler {
    @Override
    public boolean matches(InputEvent evt) {
        return true;
    }
}
