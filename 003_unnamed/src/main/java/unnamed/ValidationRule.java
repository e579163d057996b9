package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A data-validation rule of a sheet: its type (whole, decimal, list, date, time, textLength,
 * custom), operator and formulas, over the cell ranges it covers ({row1, col1, row2, col2} each).
 */
public final class ValidationRule {
    String type = "any";
    String operator = "between";
    String formula1 = "";
    String formula2 = "";
    boolean allowBlank;
    final List<int[]> ranges = new ArrayList<>();

    boolean covers(int row, int col) {
        for (int[] range : ranges) {
            if (row >= range[0] && row <= range[2] && col >= range[1] && col <= range[3]) {
                return true;
            }
        }
        return false;
    }
}
