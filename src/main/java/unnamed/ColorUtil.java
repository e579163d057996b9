package unnamed;

/** Colours are either palette indexes (no alpha byte) or opaque RGB values. */
public final class ColorUtil {
    public static boolean isIndexedColor(int color) {
        return (color & 0xff000000) == 0;
    }
}
