package unnamed;

/** The parts of a shape element the editor looks for; each is the element type of the same name. */
public enum ShapeContent {
    P2006_TXBODY,
    P2006_CNVPR,
    P2006_SP,
    P2006_NVSPPR,
    P2006_SPTREE,
    P2006_GRPSPPR,
    P2006_GRAPHICFRAME,
    A2006_TXBODY,
    A2006_TR,
    A2006_TC,
    A2006_R;

    public ElementType toElementType() {
        return ElementType.valueOf(name());
    }
}
