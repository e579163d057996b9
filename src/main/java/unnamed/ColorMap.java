package unnamed;

/**
 * The mapping of a part's colour names onto its theme's colours.
 */
public class ColorMap {
}
