/*
 * True for any double except NaN and both infinities.
 */
package unnamed;

public final class NumberUtil {
    public static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
