package unnamed;

/** Resolves the workbook's indexed colours. */
public final class ColorTable {
    private final Palette palette = new Palette();

    public int getColor(short index) {
        return palette.colors[index];
    }

    public Palette getPalette() {
        return palette;
    }

    /** The palette index of an RGB colour, the user-definable entries (8 on) first; 65 when none has it. */
    public int indexOfColor(int rgb) {
        for (int i = 8; i < 64; i++) {
            if (palette.colors[i] == rgb) {
                return i;
            }
        }
        return 65;
    }
}
