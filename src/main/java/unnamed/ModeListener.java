package unnamed;

/** Set up when the presentation's mode is bound (on the UI thread). */
public interface ModeListener {
    void onBind(PresentationController controller);
}
