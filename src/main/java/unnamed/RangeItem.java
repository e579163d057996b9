package unnamed;

/** One entry of a wheel: the text it shows and its number. */
public final class RangeItem {
    public String text;
    public int number;
}
