package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats chart numbers with the number format codes of a workbook ("0.00", "#,##0", "0%").
 */
public final class NumberFormatter {
    private static DecimalFormatSymbols symbols;

    private NumberFormatter() {
    }

    /** Takes the symbols of the current locale. */
    public static void prepare() {
        symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
    }

    /** The General format shows no thousands separators; a format code brings its own. */
    public static boolean useThousands() {
        return false;
    }

    /** True for a format code made of digit placeholders, not General or text. */
    public static boolean isNumeric(String pattern) {
        return pattern != null && pattern.matches("[#0,.%E+\\-]+(;[#0,.%E+\\-()]+)*");
    }

    public static String format(String pattern, double value, boolean thousands) {
        if (symbols == null) prepare();
        DecimalFormat df = isNumeric(pattern) ? new DecimalFormat(pattern, symbols)
                : new DecimalFormat("0.##########", symbols);
        if (thousands) {
            df.setGroupingUsed(true);
            df.setGroupingSize(3);
        }
        return df.format(value);
    }
}
