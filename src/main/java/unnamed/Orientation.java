package unnamed;

/**
 * The axis group a chart series belongs to.
 */
public enum Orientation {
    PRIMARY, SECONDARY
}
