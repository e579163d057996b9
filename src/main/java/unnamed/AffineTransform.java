package unnamed;

/** Maps a point of the view to the slide: the scale and offset at which the slide is drawn. */
public final class AffineTransform {
    private final float scale;
    private final float left;
    private final float top;

    /** From a view placement {scale, left, top}. */
    AffineTransform(float[] placement) {
        scale = placement[0];
        left = placement[1];
        top = placement[2];
    }

    /** The view point as a point of the slide, in EMU; the view shows one page, so page is not used. */
    public Point toDocument(int page, int x, int y, Point out) {
        return new Point(Math.round((x - left) / scale), Math.round((y - top) / scale));
    }
}
