package unnamed;

/**
 * The drawing kind of one series; getValue indexes the painter cache.
 */
public enum ItemType {
    BLANK, GAP, SPACER, HIDDEN, AREA, PIE, RADAR, CANDLE, SCATTER, POLAR, BAR, LINE, SPLINE;

    public int getValue() {
        return ordinal();
    }
}
