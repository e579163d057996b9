package unnamed;

/** A cell's in-cell editor settings: valueMode 0 slides with an automatic step, 1 steps by step. */
public final class Cell {
    public int valueMode;
    public double step = 1;
}
