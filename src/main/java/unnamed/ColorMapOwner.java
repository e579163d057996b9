package unnamed;

/**
 * A part that may carry a colour map (a slide master).
 */
public interface ColorMapOwner {
}
