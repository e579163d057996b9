package unnamed;

public final class AnimConstants {
    /** Tips drop below their anchor. */
    public static int TIP_MODE = 0;
}
