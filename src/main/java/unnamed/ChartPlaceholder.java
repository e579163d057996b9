package unnamed;

/** The node of a chart's graphic frame. Charts are left out when a file is read, so none is made yet. */
public class ChartPlaceholder extends Placeholder {
}
