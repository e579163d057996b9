package unnamed;

/** Zoom the slide view to the factor (1 fits the slide). */
public final class ZoomEvent extends UndoAction {
    public final float zoom;

    public ZoomEvent(float zoom) {
        this.zoom = zoom;
    }
}
