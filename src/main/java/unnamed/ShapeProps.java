package unnamed;

/** The text-box properties a shape or placeholder keeps: the anchor, whether the text is centred across, its shrink scale. */
public interface ShapeProps {
    StyleValue getValue();

    /** True when the text is centred across its box; null when not set. */
    Boolean getFlag();

    /** The scale the text is shrunk to so that it fits its box, 1 at full size. */
    float getScale();
}
