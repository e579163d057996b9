package unnamed;

/**
 * CATEGORY axes count categories, NUMBER axes carry values, TEXT axes show no tick labels.
 */
public enum ValueType {
    CATEGORY, NUMBER, TEXT
}
