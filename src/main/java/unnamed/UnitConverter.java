package unnamed;

/** Converts view pixels to EMU on the slide, at the view's scale (pixels per EMU). */
public final class UnitConverter {
    /** 96 pixels an inch by default. */
    private static float scale = 1f / 9525;

    private UnitConverter() {
    }

    /** Sets the view's scale, pixels per EMU. */
    public static void setScale(float pixelsPerEmu) {
        if (pixelsPerEmu > 0) {
            scale = pixelsPerEmu;
        }
    }

    public static float convertX(float pixels) {
        return pixels / scale;
    }

    public static float convertY(float pixels) {
        return pixels / scale;
    }

    public static float toDocumentX(float pixels) {
        return convertX(pixels);
    }

    public static float toDocumentY(float pixels) {
        return convertY(pixels);
    }
}
