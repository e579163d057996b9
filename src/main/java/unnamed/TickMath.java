package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TickMath {
    private TickMath() {
    }

    /**
     * Rounds value half up to places decimals, so that a sum of fractional steps does not drift:
     * 0.7 + 0.1 gives 0.8, not 0.7999999999999999. It rounds at places + guard decimals first, so
     * float noise just under a half (0.0000004999999999 with places 6) still rounds up.
     */
    public static double roundTo(double value, int places, int guard) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(places + guard, RoundingMode.HALF_UP)
                .setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
