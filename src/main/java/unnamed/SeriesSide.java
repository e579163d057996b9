package unnamed;

/**
 * The major or minor gridline set of an axis.
 */
public class SeriesSide {
    private final Style style;

    public SeriesSide(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }
}
