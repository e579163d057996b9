package unnamed;

/** A shape of a page by its edges, in EMU. */
public interface ShapeElement {
    int getLeftEdge();

    int getTopEdge();

    int getRightEdge();

    int getBottomEdge();
}
