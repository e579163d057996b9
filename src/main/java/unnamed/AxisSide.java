package unnamed;

/**
 * Where the tick labels go: next to the axis, on the low side or on the high side of the plot.
 */
public enum AxisSide {
    INNER, LEFT, RIGHT
}
