package unnamed;

/**
 * PRIMARY is the category (x) axis of a group, SECONDARY its value axis.
 */
public enum AxisKind {
    PRIMARY, SECONDARY
}
