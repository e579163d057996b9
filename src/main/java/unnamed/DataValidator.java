/*
 * Checks typed text against the first rule whose area covers the cell. validate stores the raw
 * text first, then checks it according to the rule type: whole or decimal number, text length,
 * list membership, date serial or fraction of a day. Numeric types go through compare, which reads
 * each rule formula through bound as a constant or as the value of one referenced cell.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Checks typed values against a sheet's data-validation rules. */
public final class DataValidator {
    public enum Result {
        VALID, INT_ERROR, SERIES_ERROR, DATE_ERROR, CUSTOM_ERROR, TEXT_LEN_ERROR, DECIMAL_ERROR, TIME_ERROR
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");
    private final SheetInfo sheet;
    final List<ValidationRule> rules = new ArrayList<>();

    DataValidator(SheetInfo sheet) {
        this.sheet = sheet;
    }

    /** The rule covering the cell, or null. */
    public ValidationRule findRule(int row, int col) {
        // Rules are tried in list order, so where areas overlap the earlier rule wins.
        for (ValidationRule rule : rules) {
            if (rule.covers(row, col)) {
                return rule;
            }
        }
        return null;
    }

    /** Writes the value and tells whether the rule accepts it; a caller rolls a rejected write back. */
    public Result validate(ValidationRule rule, int row, int col, String text) throws CellErrors.WriteException {
        sheet.setCellRawValue(row, col, text);
        // Without allowBlank, empty text is checked like any other: a whole rule gives INT_ERROR,
        // since an empty string parses to no number.
        if (text.isEmpty() && rule.allowBlank) {
            return Result.VALID;
        }
        switch (rule.type) {
            case "whole":
                Double whole = number(text);
                // 3.0 equals rint(3.0) and passes; 3.5 rounds to 4.0 and fails.
                return whole != null && whole == Math.rint(whole) && compare(rule, whole) ? Result.VALID : Result.INT_ERROR;
            case "decimal":
                Double decimal = number(text);
                return decimal != null && compare(rule, decimal) ? Result.VALID : Result.DECIMAL_ERROR;
            case "textLength":
                return compare(rule, text.length()) ? Result.VALID : Result.TEXT_LEN_ERROR;
            case "list":
                // An exact, case-sensitive match against the trimmed items.
                return listValues(rule).contains(text) ? Result.VALID : Result.SERIES_ERROR;
            case "date":
                Double date = date(text);
                return date != null && compare(rule, date) ? Result.VALID : Result.DATE_ERROR;
            case "time":
                Double time = time(text);
                return time != null && compare(rule, time) ? Result.VALID : Result.TIME_ERROR;
            case "custom":
                // A formula is not evaluated; only a constant FALSE refuses.
                return "FALSE".equalsIgnoreCase(rule.formula1) ? Result.CUSTOM_ERROR : Result.VALID;
            default:
                return Result.VALID;
        }
    }

    private boolean compare(ValidationRule rule, double value) {
        // A bound that cannot be read is NaN, and comparisons with NaN are false, so every
        // operator except notEqual then rejects the value.
        double a = bound(rule.type, rule.formula1);
        double b = bound(rule.type, rule.formula2);
        switch (rule.operator) {
            case "notBetween":
                // min and max make the order of the two formulas irrelevant: bounds 10 and 1 act
                // as 1 and 10.
                return value < Math.min(a, b) || value > Math.max(a, b);
            case "equal":
                return value == a;
            case "notEqual":
                return value != a;
            case "greaterThan":
                return value > a;
            case "lessThan":
                return value < a;
            case "greaterThanOrEqual":
                return value >= a;
            case "lessThanOrEqual":
                return value <= a;
            default:
                // Any other operator, including between, is an inclusive range.
                return value >= Math.min(a, b) && value <= Math.max(a, b);
        }
    }

    /** A rule's formula as a number: a constant, a date, a time, or a cell's value. */
    private double bound(String type, String formula) {
        // Strips one pair of surrounding quotes, so "5" reads as 5; the length test keeps a lone
        // quote from becoming an invalid substring.
        String text = formula.startsWith("\"") && formula.endsWith("\"") && formula.length() > 1 ? formula.substring(1, formula.length() - 1) : formula;
        Double value = "date".equals(type) ? date(text) : "time".equals(type) ? time(text) : number(text);
        // A single reference such as $B$3 is resolved by reading that cell's text as a plain
        // number, even for date and time rules.
        if (value == null && text.matches("\\$?[A-Za-z]{1,3}\\$?\\d+")) {
            long key = WorkbookLoader.cellKey(text.replace("$", ""));
            value = number(sheet.getCellText((int) (key >> 20), (int) (key & 0xfffff)));
        }
        return value == null ? Double.NaN : value;
    }

    /** The values a list rule allows: quoted items, or the cells of a range. */
    List<String> listValues(ValidationRule rule) {
        List<String> values = new ArrayList<>();
        String formula = rule.formula1;
        // The text inside the quotes is split at every comma and each item is trimmed: "a, b"
        // allows a and b.
        if (formula.startsWith("\"")) {
            for (String item : formula.substring(1, formula.length() - 1).split(",")) {
                values.add(item.trim());
            }
        } else if (formula.matches("\\$?[A-Za-z]{1,3}\\$?\\d+(:\\$?[A-Za-z]{1,3}\\$?\\d+)?")) {
            String[] ends = formula.replace("$", "").split(":");
            long first = WorkbookLoader.cellKey(ends[0]);
            // For a single cell there is one end, so first and last are the same cell.
            long last = WorkbookLoader.cellKey(ends[ends.length - 1]);
            for (int r = (int) (first >> 20); r <= (int) (last >> 20); r++) {
                for (int c = (int) (first & 0xfffff); c <= (int) (last & 0xfffff); c++) {
                    values.add(sheet.getCellText(r, c));
                }
            }
        }
        return values;
    }

    static Double number(String text) {
        try {
            // An unparsable or empty string gives null instead of an exception.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** yyyy-mm-dd or a serial number, as the serial day number (1900 date system). */
    static Double date(String text) {
        Matcher m = DATE.matcher(text.trim());
        if (m.matches()) {
            try {
                java.time.LocalDate day = java.time.LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
                // A day count, so consecutive days differ by exactly 1; an impossible day such as
                // month 13 throws and gives null.
                return (double) (day.toEpochDay() - java.time.LocalDate.of(1899, 12, 30).toEpochDay());
            } catch (java.time.DateTimeException e) {
                return null;
            }
        }
        // Text not in year-month-day form is tried as a serial number.
        return number(text);
    }

    /** hh:mm[:ss] or a fraction of a day, as the fraction of a day. */
    static Double time(String text) {
        Matcher m = TIME.matcher(text.trim());
        if (m.matches()) {
            int h = Integer.parseInt(m.group(1));
            int min = Integer.parseInt(m.group(2));
            int s = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
            // 9:30 gives (9*3600 + 30*60) / 86400 = 34200 / 86400 ≈ 0.3958; an hour of 24 or more
            // gives null.
            return h < 24 && min < 60 && s < 60 ? (h * 3600 + min * 60 + s) / 86400.0 : null;
        }
        return number(text);
    }
}
