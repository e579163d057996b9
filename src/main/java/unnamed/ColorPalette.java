package unnamed;

import java.util.Arrays;

public final class ColorPalette {
    /** The colours a user picks from: the palette's user-definable entries. */
    public static int[] getColors(Palette palette) {
        return Arrays.copyOfRange(palette.colors, 8, 64);
    }
}
