package unnamed;

/** A column's custom autofilter: two conditions joined by AND or OR. */
public final class FilterGroup {
    public enum Connective {
        AND, OR
    }

    public final Connective connective;
    public final FilterCondition firstCondition;
    public final FilterCondition secondCondition;

    public FilterGroup(Connective connective, FilterCondition firstCondition, FilterCondition secondCondition) {
        this.connective = connective;
        this.firstCondition = firstCondition;
        this.secondCondition = secondCondition;
    }

    /** Whether a cell's text passes; a second condition without operator leaves the first alone. */
    public boolean accepts(String text) {
        boolean first = firstCondition.matches(text);
        if (secondCondition.operator == FilterCondition.Operator.NONE) {
            return first;
        }
        boolean second = secondCondition.matches(text);
        return connective == Connective.AND ? first && second : first || second;
    }
}
