package unnamed;

import java.math.BigDecimal;
import java.math.MathContext;

public final class MathUtil {
    /** The value to 15 significant digits, which drops the noise of binary fractions (0.1 * 3). */
    public static double roundValue(double value) {
        if (!NumberUtil.isFinite(value) || value == 0) {
            return value;
        }
        return new BigDecimal(value).round(new MathContext(15)).doubleValue();
    }
}
