package unnamed;

/**
 * The document's overlay layers. Selections draw their borders and handles on the top layer over
 * the slide; there is no other, so every id gives that one.
 */
public final class Layers {
    private final Layer top;

    public Layers(Layer top) {
        this.top = top;
    }

    public Layer getLayer(int id) {
        return top;
    }
}
