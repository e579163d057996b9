package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TickMath {
    private TickMath() {
    }

    /**
     * Rounds value half up to places decimals, so that a sum of fractional steps does not drift:
     * 0.7 + 0.1 gives 0.8, not 0.7999999999999999. The rounding is done at places + guard decimals
     * first, so a value like 0.12499999999 that is 0.125 in a shorter form still rounds up.
     */
    public static double roundTo(double value, int places, int guard) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        return BigDecimal.valueOf(value).setScale(places + guard, RoundingMode.HALF_UP)
                .setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
