package unnamed;

import java.util.Locale;

/** One test of an autofilter: an operator and the value it compares a cell's text with. */
public final class FilterCondition {
    /** In the order of the operator list the filter dialog shows. */
    public enum Operator {
        NONE, EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL, STARTS_WITH, NOT_STARTS_WITH, ENDS_WITH,
        NOT_ENDS_WITH, CONTAINS, NOT_CONTAINS
    }

    public final Operator operator;
    private final String value;

    public FilterCondition(Operator operator, String value) {
        this.operator = operator;
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * Compares as numbers when both sides are numbers, else as text ignoring case. NONE passes
     * everything.
     */
    public boolean matches(String text) {
        String a = text.toLowerCase(Locale.ROOT);
        String b = value.toLowerCase(Locale.ROOT);
        int order;
        try {
            order = Double.compare(Double.parseDouble(text), Double.parseDouble(value));
        } catch (NumberFormatException e) {
            order = a.compareTo(b);
        }
        switch (operator) {
            case EQUAL:
                return order == 0;
            case NOT_EQUAL:
                return order != 0;
            case GREATER:
                return order > 0;
            case GREATER_EQUAL:
                return order >= 0;
            case LESS:
                return order < 0;
            case LESS_EQUAL:
                return order <= 0;
            case STARTS_WITH:
                return a.startsWith(b);
            case NOT_STARTS_WITH:
                return !a.startsWith(b);
            case ENDS_WITH:
                return a.endsWith(b);
            case NOT_ENDS_WITH:
                return !a.endsWith(b);
            case CONTAINS:
                return a.contains(b);
            case NOT_CONTAINS:
                return !a.contains(b);
            default:
                return true;
        }
    }
}
