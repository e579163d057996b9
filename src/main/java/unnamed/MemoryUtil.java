package unnamed;

public final class MemoryUtil {
    /** Too little memory left for a w x h ARGB bitmap. */
    public static boolean isLowMemoryFor(int w, int h) {
        Runtime runtime = Runtime.getRuntime();
        long free = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        return (long) w * h * 4 > free;
    }
}
