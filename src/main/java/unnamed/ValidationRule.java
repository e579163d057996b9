package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-validation rule of a sheet as the file gives it: its type (whole, decimal, list, date, time,
 * textLength, custom), operator and formulas, over the cells it covers; a number rule's bounds too.
 */
public final class ValidationRule {
    String type = "any";
    String operator = "between";
    /** A list rule's items ("a,b,c" quoted) or the cells that hold them ("$E$1:$E$3"). */
    String formula1 = "";
    String formula2 = "";
    boolean allowBlank;
    public double minValue = -Double.MAX_VALUE;
    public double maxValue = Double.MAX_VALUE;
    final List<CellRange> ranges = new ArrayList<>();

    /** Sets the bounds from the rule's operator and its one or two numbers. */
    void setBounds(String operator, double first, double second) {
        if (operator == null || "between".equals(operator)) {
            minValue = Math.min(first, second);
            maxValue = Math.max(first, second);
        } else if ("equal".equals(operator)) {
            minValue = first;
            maxValue = first;
        } else if (operator.startsWith("greaterThan")) {
            minValue = first;
        } else if (operator.startsWith("lessThan")) {
            maxValue = first;
        }
    }

    boolean covers(int row, int col) {
        for (CellRange range : ranges) {
            if (range.contains(row, col)) {
                return true;
            }
        }
        return false;
    }
}
