package unnamed;

/** The parts of a shape element the editor looks for. */
public enum ShapeContent {
    P2006_TXBODY
}
